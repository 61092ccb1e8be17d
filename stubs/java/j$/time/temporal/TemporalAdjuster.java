// Stand-in for the desugared java.time library's j$.time.temporal.TemporalAdjuster (not served
// here): a strategy that adjusts a temporal object, such as setting its day of the week.
package j$.time.temporal;

public interface TemporalAdjuster {
    Temporal adjustInto(Temporal temporal);
}
