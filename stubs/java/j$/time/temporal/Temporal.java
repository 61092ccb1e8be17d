// Stand-in for the desugared java.time library's j$.time.temporal.Temporal (not served here): a
// date-time object whose fields can be changed, giving a new object.
package j$.time.temporal;

public interface Temporal extends TemporalAccessor {
    Temporal with(TemporalField field, long newValue);
}
