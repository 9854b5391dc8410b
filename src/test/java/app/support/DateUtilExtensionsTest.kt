package app.support

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime

/** The date picker's bounds (the end of today, the archive's first day) rest on endOfDay. */
class DateUtilExtensionsTest {

    @Test
    fun endOfDayIsTheLastSecondOfTheSameDayAlsoWhenTheClockIsPutForward() {
        val vienna = ZoneId.of("Europe/Vienna")
        // 29 March 2026: the clocks go from 2:00 to 3:00
        val end = ZonedDateTime.of(2026, 3, 29, 0, 30, 0, 0, vienna).endOfDay()
        assertEquals(ZonedDateTime.of(2026, 3, 29, 23, 59, 59, 0, vienna), end)
    }
}
