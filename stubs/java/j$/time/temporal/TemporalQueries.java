// Stand-in for the desugared java.time library's j$.time.temporal.TemporalQueries (not served
// here): the common queries. PRECISION asks for the smallest unit an object is precise to, which
// each object answers in its own query() (null when it has none).
package j$.time.temporal;

public final class TemporalQueries {
    public static final TemporalQuery<ChronoUnit> PRECISION = temporal -> temporal.query(TemporalQueries.PRECISION);

    private TemporalQueries() {
    }
}
