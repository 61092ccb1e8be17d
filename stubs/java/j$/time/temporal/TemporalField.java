// Stand-in for the desugared java.time library's j$.time.temporal.TemporalField (not served
// here): a field of a date-time, such as the day of the week.
package j$.time.temporal;

public interface TemporalField {
    ValueRange range();

    boolean isSupportedBy(TemporalAccessor temporal);

    long getFrom(TemporalAccessor temporal);
}
