// Stand-in for the desugared java.time library's j$.time.temporal.UnsupportedTemporalTypeException
// (not served here): raised when a field is not supported by a temporal object.
package j$.time.temporal;

import j$.time.DateTimeException;

public class UnsupportedTemporalTypeException extends DateTimeException {
    public UnsupportedTemporalTypeException(String message) {
        super(message);
    }
}
