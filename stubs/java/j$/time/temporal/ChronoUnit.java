// Stand-in for the desugared java.time library's j$.time.temporal.ChronoUnit (not served here):
// the standard units of time. Only days are used here (as a day of week's precision).
package j$.time.temporal;

public enum ChronoUnit {
    DAYS("Days");

    private final String name;

    ChronoUnit(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
