// Stand-in for the desugared java.time library's j$.time.temporal.TemporalAmount (not served
// here): marks an amount of time such as a Duration. No member is used here.
package j$.time.temporal;

public interface TemporalAmount {
}
