// Stand-in for the desugared java.time library's j$.time.temporal.ValueRange (not served here):
// the range of valid values of a field, from minimum to maximum inclusive.
package j$.time.temporal;

import java.io.Serializable;

public final class ValueRange implements Serializable {
    private final long minimum;
    private final long maximum;

    private ValueRange(long minimum, long maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static ValueRange of(long minimum, long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Minimum value must be less than maximum value");
        }
        return new ValueRange(minimum, maximum);
    }

    public long getMinimum() {
        return minimum;
    }

    public long getMaximum() {
        return maximum;
    }

    /** True when every valid value fits in an int. */
    public boolean isIntValue() {
        return minimum >= Integer.MIN_VALUE && maximum <= Integer.MAX_VALUE;
    }

    public boolean isValidValue(long value) {
        return value >= minimum && value <= maximum;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ValueRange) {
            ValueRange other = (ValueRange) obj;
            return minimum == other.minimum && maximum == other.maximum;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(minimum) * 31 + Long.hashCode(maximum);
    }

    @Override
    public String toString() {
        return minimum + " - " + maximum;
    }
}
