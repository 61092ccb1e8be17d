package j

import `j$`.time.DateTimeException
import `j$`.time.DayOfWeek
import `j$`.time.Duration
import `j$`.time.temporal.ChronoField
import `j$`.time.temporal.ChronoUnit
import `j$`.time.temporal.TemporalQueries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The bundled j$.time Duration and DayOfWeek, checked against java.time. */
class TimeTest {

    @Test
    fun durationNormalisesAndPrintsAsIso() {
        assertEquals("PT1H1M1S", Duration.ofSeconds(3661).toString())
        assertSame(Duration.ZERO, Duration.ofSeconds(0, 0))
        // Whole hours, fractions, negative fractions (a borrowed second) and nanosecond adjustments across a second.
        val cases = listOf(0L to 0L, 3600L to 0L, 59L to 999_999_999L, 1L to 500_000_000L, 0L to -500_000_000L,
            -61L to -500_000_000L, -1L to 0L, 3L to -1L, 7322L to 40_000L)
        for ((s, n) in cases) {
            val expected = java.time.Duration.ofSeconds(s, n)
            val d = Duration.ofSeconds(s, n)
            assertEquals("$s s $n ns", expected.toString(), d.toString())
            assertEquals(expected.seconds to expected.nano, d.seconds to d.nano)
            assertEquals(expected.toMillis(), d.toMillis())
            assertEquals(Duration.ofNanos(s * 1_000_000_000 + n), d)
        }
        assertEquals(-1L to 999_999_999, Duration.ofNanos(-1).let { it.seconds to it.nano })
        assertTrue(Duration.ofSeconds(1) < Duration.ofSeconds(1, 1) && Duration.ofSeconds(-1, 5) < Duration.ZERO)
        assertThrows(ArithmeticException::class.java) { Duration.ofSeconds(Long.MAX_VALUE, 1_000_000_000) }
    }

    @Test
    fun dayOfWeekRunsFromMondayOneToSundaySeven() {
        for (value in 1..7) {
            val day = DayOfWeek.of(value)
            assertEquals(java.time.DayOfWeek.of(value).name, day.name)
            assertEquals(value, day.value)
            assertEquals(value, day.get(ChronoField.DAY_OF_WEEK))
            assertEquals(value.toLong(), day.getLong(ChronoField.DAY_OF_WEEK))
        }
        assertThrows(DateTimeException::class.java) { DayOfWeek.of(0) }
        assertThrows(DateTimeException::class.java) { DayOfWeek.of(8) }
        assertTrue(DayOfWeek.SUNDAY.isSupported(ChronoField.DAY_OF_WEEK))
        assertEquals(1L to 7L, DayOfWeek.MONDAY.range(ChronoField.DAY_OF_WEEK).let { it.minimum to it.maximum })
        assertEquals(ChronoUnit.DAYS, DayOfWeek.FRIDAY.query(TemporalQueries.PRECISION))
    }
}
