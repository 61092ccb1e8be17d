// Stand-in for the desugared java.time library's j$.time.DateTimeException (not served here):
// the error raised for an invalid date-time value.
package j$.time;

public class DateTimeException extends RuntimeException {
    public DateTimeException(String message) {
        super(message);
    }
}
