/*
 * Extension helpers on java.time and Date values. Some use the device's current date or time, and
 * Date conversion uses the Vienna zone from DateUtil.
 */
package app.support

import logging.Logger
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Nanoseconds are kept, so the result is not the exact last instant of the day.
 */
fun ZonedDateTime.endOfDay(): ZonedDateTime =
    withHour(23)
        .withMinute(59)
        .withSecond(59)

fun ZonedDateTime.toHttpDate(): String =
    DateTimeFormatter
        .ofPattern("EEE MMM dd HH:mm:ss 'GMT'XXX yyyy", Locale.ENGLISH)
        .format(this)

fun ZonedDateTime.isInFuture(): Boolean =
    isAfter(ZonedDateTime.now())

fun ZonedDateTime.isToday(): Boolean =
    toLocalDate().equals(LocalDate.now())

fun ZonedDateTime.toEpochMillis(): Long =
    toInstant().toEpochMilli()

/**
 * Takes midnight UTC of this date, not device-local midnight.
 */
fun LocalDate.toUtcEpochMillis(): Long =
    atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()

fun Date.toZonedDateTime(): ZonedDateTime {
    val zdt = toInstant().atZone(DateUtil.zone)

    Logger.debug("DateUtilExtensions -> (toZonedDateTime) original Date: $this, ZonedDateTime: $zdt")

    return zdt
}
