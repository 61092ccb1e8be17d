// Stand-in for the desugared java.time library's j$.time.temporal.TemporalQuery (not served
// here): a question asked of a temporal object through TemporalAccessor.query.
package j$.time.temporal;

public interface TemporalQuery<R> {
    R queryFrom(TemporalAccessor temporal);
}
