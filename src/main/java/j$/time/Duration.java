/*
 * Holds an exact amount of time as whole seconds plus a nanosecond part kept between 0 and
 * 999,999,999. Negative amounts therefore carry a negative seconds count with a positive fraction.
 * Every factory normalises its input and goes through create, which returns the shared ZERO for a
 * zero amount. toString relies on that identity, while toMillis, compareTo and equals read the two
 * fields directly.
 */
package j$.time;

import j$.time.temporal.TemporalAmount;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.regex.Pattern;

public final class Duration implements TemporalAmount, Comparable, Serializable {
    private final int nanos;
    private final long seconds;
    public static final Duration ZERO = new Duration(0, 0);

    static {
        BigInteger.valueOf(1000000000L);
        Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?", Pattern.CASE_INSENSITIVE);
    }

    private Duration(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    /**
     * The bitwise OR is zero only when both parts are zero, so every zero duration is the single
     * ZERO instance.
     */
    private static Duration create(long seconds, int nanoAdjustment) {
        if ((seconds | nanoAdjustment) == 0) {
            return ZERO;
        }
        return new Duration(seconds, nanoAdjustment);
    }

    /**
     * Example: ofNanos(-1) gives secs 0 and remainder -1, which is corrected to -1 second plus
     * 999,999,999 nanos.
     */
    public static Duration ofNanos(long nanos) {
        long secs = nanos / 1000000000;
        int nos = (int) (nanos % 1000000000);
        if (nos < 0) {
            nos += 1000000000;
            secs--;
        }
        return create(secs, nos);
    }

    public static Duration ofSeconds(long seconds) {
        return create(seconds, 0);
    }

    /**
     * Floor division keeps nanos non-negative: ofSeconds(3, -1) becomes 2 seconds and 999,999,999
     * nanos. addExact throws ArithmeticException if the seconds overflow.
     */
    public static Duration ofSeconds(long seconds, long nanoAdjustment) {
        return create(Math.addExact(seconds, Math.floorDiv(nanoAdjustment, 1000000000L)), (int) Math.floorMod(nanoAdjustment, 1000000000L));
    }

    public int getNano() {
        return this.nanos;
    }

    public long getSeconds() {
        return this.seconds;
    }

    /**
     * Drops sub-millisecond nanos: seconds -1 with 500,000,000 nanos gives -1000 + 500 = -500.
     * Throws ArithmeticException when the seconds do not fit in milliseconds.
     */
    public long toMillis() {
        return Math.addExact(Math.multiplyExact(this.seconds, 1000L), this.nanos / 1000000);
    }

    @Override
    public final int compareTo(Object otherDuration) {
        Duration duration = (Duration) otherDuration;
        int cmp = Long.compare(this.seconds, duration.seconds);
        if (cmp != 0) {
            return cmp;
        }
        // The subtraction cannot overflow, because both nanos values lie between 0 and
        // 999,999,999.
        return this.nanos - duration.nanos;
    }

    @Override
    public final int hashCode() {
        return ((int) (this.seconds ^ (this.seconds >>> 32))) + (this.nanos * 51);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Duration) {
            Duration otherDuration = (Duration) obj;
            return this.seconds == otherDuration.seconds && this.nanos == otherDuration.nanos;
        }
        return false;
    }

    @Override
    public final String toString() {
        long nanosRemaining;
        if (this == ZERO) {
            return "PT0S";
        }
        long hours = this.seconds / 3600;
        int minutes = (int) ((this.seconds % 3600) / 60);
        int secs = (int) (this.seconds % 60);
        StringBuilder buf = new StringBuilder(24);
        buf.append("PT");
        if (hours != 0) {
            buf.append(hours).append('H');
        }
        if (minutes != 0) {
            buf.append(minutes).append('M');
        }
        if (secs == 0 && this.nanos == 0 && buf.length() > 2) {
            return buf.toString();
        }
        // A negative amount with a fraction prints its seconds one step closer to zero: seconds -1
        // with 500,000,000 nanos prints -0, then the fraction .5, giving PT-0.5S.
        if (secs < 0 && this.nanos > 0) {
            if (secs == -1) {
                buf.append("-0");
            } else {
                buf.append(secs + 1);
            }
        } else {
            buf.append(secs);
        }
        if (this.nanos > 0) {
            // Adding a leading digit preserves the fraction's leading zeros, and that first digit
            // is then overwritten by the decimal point. Example: 90 seconds and 250,000,000 nanos
            // appends 1250000000, which is trimmed to 125 and becomes .25, giving PT1M30.25S.
            int pos = buf.length();
            if (secs < 0) {
                nanosRemaining = 2000000000 - this.nanos;
            } else {
                nanosRemaining = this.nanos + 1000000000;
            }
            buf.append(nanosRemaining);
            while (buf.charAt(buf.length() - 1) == '0') {
                buf.setLength(buf.length() - 1);
            }
            buf.setCharAt(pos, '.');
        }
        return buf.append('S').toString();
    }
}
