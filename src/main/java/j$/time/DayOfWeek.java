/*
 * Represents the seven days of the week, Monday first, numbered 1 to 7 by declaration order. Days
 * are obtained with of and mapped back to numbers with getValue. The field methods answer directly
 * only for DAY_OF_WEEK and hand any other field to that field or to the interface defaults, while
 * adjustInto writes this day into another temporal.
 */
package j$.time;

import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.Temporal;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalAdjuster;
import j$.time.temporal.TemporalField;
import j$.time.temporal.TemporalQueries;
import j$.time.temporal.TemporalQuery;
import j$.time.temporal.UnsupportedTemporalTypeException;
import j$.time.temporal.ValueRange;

public enum DayOfWeek implements TemporalAccessor, TemporalAdjuster {
    /**
     * Declaration order fixes the numbering, so reordering the constants changes every getValue
     * and of result.
     */
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;
    
    /**
     * values() returns a fresh array on each call, so one copy is kept here for of to read.
     */
    private static final DayOfWeek[] VALUES_CACHE = values();

    public static DayOfWeek of(int value) {
        if (value < 1 || value > 7) {
            throw new DateTimeException("Invalid value for DayOfWeek: " + value);
        }
        // Example: of(3) reads index 2, giving WEDNESDAY.
        return VALUES_CACHE[value - 1];
    }

    @Override
    public final Object query(TemporalQuery query) {
        // The precision query answers DAYS; every other query falls through to the interface
        // default.
        if (query == TemporalQueries.PRECISION) {
            return ChronoUnit.DAYS;
        }
        return TemporalAccessor.super.query(query);
    }

    @Override
    public final Temporal adjustInto(Temporal temporal) {
        return temporal.with(ChronoField.DAY_OF_WEEK, getValue());
    }

    @Override
    public final boolean isSupported(TemporalField field) {
        if (field instanceof ChronoField) {
            return field == ChronoField.DAY_OF_WEEK;
        }
        // Fields that are not ChronoFields decide for themselves, and a null field yields false.
        return field != null && field.isSupportedBy(this);
    }

    @Override
    public final long getLong(TemporalField field) {
        if (field == ChronoField.DAY_OF_WEEK) {
            return getValue();
        }
        if (field instanceof ChronoField) {
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return field.getFrom(this);
    }

    @Override
    public final ValueRange range(TemporalField field) {
        if (field == ChronoField.DAY_OF_WEEK) {
            return field.range();
        }
        return TemporalAccessor.super.range(field);
    }

    public final int getValue() {
        return ordinal() + 1;
    }

    @Override
    public final int get(TemporalField field) {
        if (field == ChronoField.DAY_OF_WEEK) {
            return getValue();
        }
        return TemporalAccessor.super.get(field);
    }
}
