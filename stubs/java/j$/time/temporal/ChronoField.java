// Stand-in for the desugared java.time library's j$.time.temporal.ChronoField (not served here):
// the standard date-time fields. Only the day of the week (1 = Monday to 7 = Sunday) is used here.
package j$.time.temporal;

public enum ChronoField implements TemporalField {
    DAY_OF_WEEK("DayOfWeek", ValueRange.of(1, 7));

    private final String name;
    private final ValueRange range;

    ChronoField(String name, ValueRange range) {
        this.name = name;
        this.range = range;
    }

    @Override
    public ValueRange range() {
        return range;
    }

    @Override
    public boolean isSupportedBy(TemporalAccessor temporal) {
        return temporal.isSupported(this);
    }

    @Override
    public long getFrom(TemporalAccessor temporal) {
        return temporal.getLong(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
