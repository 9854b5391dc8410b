/*
 * Converts dates between the text formats the app reads and shows, and answers time-window
 * questions such as free-day expiry, the search start date and whether startup calls are due. Each
 * formatter is built lazily once per instance, and all formatting and parsing goes through four
 * private helpers. Errors are logged and turned into an empty string or the current date or time
 * rather than thrown, except in parseIssueDateFromXml and parseTimeStampIso8601. Free-day end
 * times come from the preferences, and search limits come from the application settings stored in
 * the local repository.
 */
package app.support

import android.content.Context
import app.db.RoomLocalRepository
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.util.Date
import kotlin.math.abs

class DateUtil(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val databaseHelper: RoomLocalRepository
) {

    companion object {

        /**
         * Dates parsed by parseZonedDateTime start at midnight in this zone, and
         * Date.toZonedDateTime in the extensions file converts into it.
         */
        private val VIENNA_ZONE: ZoneId = ZoneId.of("Europe/Vienna")

        val zone: ZoneId get() = VIENNA_ZONE

        private fun createXmlDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyyMMdd")

        private fun createLongDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("EEEE, dd. MMMM yyyy")

        private fun createCompactDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyyMMdd")

        private fun createIsoDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd")

        private fun createGermanDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("dd.MM.yyyy")

        private fun createMpsDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("EE, dd.MM.yyyy")

        private fun createFeedbackDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss ZZZZ")

        private fun createFreeDaysFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("EE, dd.MM.yyyy HH:mm")

        private fun createTimeFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("HH:mm")

        private fun createNewsTickerFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm")

        private fun createTimeStampFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

    }

    /**
     * Each formatter is created on its first use and then reused. DateTimeFormatter is immutable,
     * so one instance can be shared by all calls.
     */
    private val isoDateFormatter: Lazy<DateTimeFormatter> = lazy { createIsoDateFormatter() }
    private val timeStampFormatter: Lazy<DateTimeFormatter> = lazy { createTimeStampFormatter() }
    private val mpsDateFormatter: Lazy<DateTimeFormatter> = lazy { createMpsDateFormatter() }
    private val mpsDateWithoutWeekDayFormatter: Lazy<DateTimeFormatter> = lazy { createGermanDateFormatter() }
    private val freeDaysFormatter: Lazy<DateTimeFormatter> = lazy { createFreeDaysFormatter() }
    private val newsTickerFormatter: Lazy<DateTimeFormatter> = lazy { createNewsTickerFormatter() }
    private val timeFormatter: Lazy<DateTimeFormatter> = lazy { createTimeFormatter() }
    private val feedbackMailDateFormatter: Lazy<DateTimeFormatter> = lazy { createFeedbackDateFormatter() }
    private val dateFormatterFromXml: Lazy<DateTimeFormatter> = lazy { createXmlDateFormatter() }
    private val dtfArticleReaderShareFormatter: Lazy<DateTimeFormatter> = lazy { createCompactDateFormatter() }
    private val dtfAccessibilityMode: Lazy<DateTimeFormatter> = lazy { createLongDateFormatter() }

    private fun getDateFormatterFromXml(): DateTimeFormatter = dateFormatterFromXml.value
    private fun getDtfAccessibilityMode(): DateTimeFormatter = dtfAccessibilityMode.value
    private fun getDtfArticleReaderShareFormat(): DateTimeFormatter = dtfArticleReaderShareFormatter.value
    private fun getMpsDateFormatter(): DateTimeFormatter = mpsDateFormatter.value
    private fun getMpsDateWithoutWeekDayFormatter(): DateTimeFormatter = mpsDateWithoutWeekDayFormatter.value
    private fun getFeedbackMailDateFormatter(): DateTimeFormatter = feedbackMailDateFormatter.value
    private fun getFreeDaysFormatter(): DateTimeFormatter = freeDaysFormatter.value
    private fun getNewsTickerFormatter(): DateTimeFormatter = newsTickerFormatter.value
    private fun getTimeFormatter(): DateTimeFormatter = timeFormatter.value

    fun getIsoDateFormatter(): DateTimeFormatter = isoDateFormatter.value
    private fun getTimeStampFormatter(): DateTimeFormatter = timeStampFormatter.value

    /**
     * Returns an empty string instead of throwing when the formatter needs a field the value
     * cannot supply, so callers must handle "" as the failure case.
     */
    private fun formatDate(date: LocalDate, formatter: DateTimeFormatter): String =
        try {
            formatter.format(date)
        } catch (e: DateTimeException) {
            Logger.debug("Error by formatting date:$date with formatter:$formatter \nerror: ${e.message}")
            ""
        }

    private fun formatDateTime(time: ZonedDateTime, formatter: DateTimeFormatter): String =
        try {
            formatter.format(time)
        } catch (e: DateTimeException) {
            Logger.debug("Error by formatting date:$time with formatter:$formatter \nerror: ${e.message}")
            ""
        }

    /**
     * Splits milliseconds into fields that each wrap, so days are dropped: 90,061,000 ms gives
     * "01:01:01".
     */
    private fun formatDuration(millis: Long): String {
        val seconds = millis / 1000 % 60
        val minutes = millis / (1000 * 60) % 60
        val hours = millis / (1000 * 60 * 60) % 24

        return java.lang.String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Only the log line in shouldAppTriggerInitCallsAgain uses this, and its text wraps after 24
     * hours like formatDuration.
     */
    private fun formatElapsed(
        now: Long,
        last: Long
    ): String = formatDuration(now - last)

    /**
     * On bad input it falls back to today's date in the device zone, so a caller cannot tell a
     * parse failure from a real value.
     */
    private fun parseLocalDate(s: String, formatter: DateTimeFormatter): LocalDate =
        try {
            LocalDate.parse(s, formatter)
        } catch (e: DateTimeParseException) {
            Logger.error("Error by parsing LocalDate for date: $s, error: ${e.message}")
            LocalDate.now()
        }

    /**
     * A successful parse gives midnight in Vienna. A failed parse gives the current instant in the
     * device's default zone, so the fallback keeps its time of day and may use a different zone.
     */
    private fun parseZonedDateTime(s: String, formatter: DateTimeFormatter): ZonedDateTime =
        try {
            LocalDate.parse(s, formatter).atStartOfDay(VIENNA_ZONE)
        } catch (e: DateTimeParseException) {
            Logger.error("Error by parsing LocalDate for date: $s, error: ${e.message}")
            ZonedDateTime.now()
        }

    /**
     * Returns null when no free-day value is stored or it is empty; otherwise the stored ISO date
     * parsed at Vienna midnight and moved to 23:59:59 of that day.
     */
    fun getEndOfDay(): ZonedDateTime? =
        preferencesHelper.aboUserFreeDays?.let { userFreeDayString ->
            when {
                userFreeDayString.isNotEmpty() -> {
                    parseDateIso8601(userFreeDayString)
                        .plusHours(23)
                        .plusMinutes(59)
                        .plusSeconds(59)
                }
                else -> null
            }
        }

    fun formatAccessibilityDate(date: LocalDate): String =
        formatDate(date, getDtfAccessibilityMode())

    fun formatArticleReaderShareDate(date: LocalDate): String =
        formatDate(date, getDtfArticleReaderShareFormat())

    /**
     * Uses the current time in the device zone and only hours and minutes, such as "14:05".
     */
    fun formatCurrentTime(): String {
        return getTimeFormatter().format(ZonedDateTime.now())
    }

    fun formatDateIso8601(date: LocalDate): String =
        formatDate(date, getIsoDateFormatter())

    fun parseDateIso8601(date: String): ZonedDateTime =
        parseZonedDateTime(date, getIsoDateFormatter())

    /**
     * Adds an hours field only from 3600 seconds upward: 125 gives "02:05" and 3725 gives
     * "01:02:05". Hours wrap at 24, so 90000 gives "01:00:00".
     */
    fun formatDurationSeconds(totalSeconds: Long): String {
        return (totalSeconds % 60).let { seconds ->
            ((totalSeconds / 60) % 60).let { minutes ->
                ((totalSeconds / (60 * 60)) % 24).let { hours ->
                    when {
                        totalSeconds >= 60 * 60 -> java.lang.String.format(
                            "%02d:%02d:%02d",
                            hours,
                            minutes,
                            seconds
                        )
                        else -> java.lang.String.format("%02d:%02d", minutes, seconds)
                    }
                }
            }
        }
    }

    fun formatFeedbackMailDate(date: ZonedDateTime): String =
        formatDateTime(date, getFeedbackMailDateFormatter())

    /**
     * Picks whichever of the given Date and the stored free-day end lies further in the future,
     * then removes minutes and seconds. A 23:59:59 end time is shown as "23:00". Returns null when
     * neither is in the future.
     */
    fun formatFreeDays(date: Date?): String? {
        val freeDays: ZonedDateTime? = getLatestFutureDateOfTwo(date?.toZonedDateTime(), getEndOfDay())

        return freeDays?.let {
            val freeDaysStripped = it
                .minusMinutes(it.minute.toLong())
                .minusSeconds(it.second.toLong())

            formatDateTime(freeDaysStripped, getFreeDaysFormatter())
        }
    }

    /**
     * A null value counts as not in the future. When both are in the future and equal, zdt2 is
     * returned because zdt1 is not after it.
     */
    fun getLatestFutureDateOfTwo(
        zdt1: ZonedDateTime?,
        zdt2: ZonedDateTime?
    ): ZonedDateTime? {
        val zdt1InFuture = zdt1?.isInFuture() ?: false
        val zdt2InFuture2 = zdt2?.isInFuture() ?: false

        val result = when {
            zdt1InFuture && zdt2InFuture2 ->
                if (zdt1 != null && zdt2 != null && zdt1.isAfter(zdt2)) zdt1 else zdt2

            zdt1InFuture && !zdt2InFuture2 -> zdt1
            !zdt1InFuture && zdt2InFuture2 -> zdt2
            else -> null
        }

        Logger.debug("DateUtil -> getLatestFutureDateOfTwo: zdt1=$zdt1, zdt2=$zdt2 -> " +
                "zdt1InFuture=$zdt1InFuture, zdt2InFuture2=$zdt2InFuture2, result=$result")
        return result
    }

    /** A date as the app shows it (formatDefaultMpsDate). */
    fun formatDate(date: LocalDate): String = formatDefaultMpsDate(date)

    fun formatDefaultMpsDate(date: LocalDate): String =
        formatDate(date, getMpsDateFormatter())

    /**
     * The text must match "EE, dd.MM.yyyy" including the weekday abbreviation. Otherwise the
     * result is today's date in the device zone.
     */
    fun parseDefaultMpsDate(date: String): LocalDate {
        val zdt = parseZonedDateTime(date, getMpsDateFormatter())
        return zdt.toLocalDate()
    }

    fun formatDefaultMpsDateWithoutWeekDay(date: LocalDate): String =
        formatDate(date, getMpsDateWithoutWeekDayFormatter())

    /**
     * Expects RFC 1123 text, for example with a GMT suffix. Dates on the current day show as the
     * localized "today" string with HH:mm, others as "dd.MM.yyyy, HH:mm". Empty or unparsable
     * input gives null.
     */
    fun formatNewsTickerDate(dateString: String): String? =
        when (dateString.isEmpty()) {
            false -> {
                try {
                    val zonedDateTime = ZonedDateTime.parse(dateString, DateTimeFormatter.RFC_1123_DATE_TIME)
                    // isToday compares the date in the parsed offset with the device's current
                    // date, so near midnight the two can differ.
                    when (zonedDateTime.isToday()) {
                        true -> context.getString(R.string.newsticker_today, getTimeFormatter().format(zonedDateTime))
                        false -> getNewsTickerFormatter().format(zonedDateTime)
                    }
                } catch (e: DateTimeParseException) {
                    Logger.warn("getNewsTickerDate -> parsing exception: $e")
                    null
                }
            }
            true -> null
        }


    /**
     * Starts from today and takes powerSearchAvailableSince when set. It then moves the date later
     * if a positive availablePeriod, other than exactly 999999, gives a more recent limit. With a
     * period of 30, the result is never earlier than 30 days ago.
     */
    suspend fun getOldestPossibleSearchDate(): LocalDate {
        var oldestPossibleDate = LocalDate.now()

        val applicationSettings: ApplicationSettings? = databaseHelper.getApplicationSettings()

        applicationSettings?.powerSearchAvailableSince.let {
            if (it != null) {
                oldestPossibleDate = it
            }
        }

        applicationSettings?.availablePeriod.let { availablePeriod ->
            if ((availablePeriod ?: 0) > 0 && availablePeriod != 999999) {
                val dateFromAvailablePeriod = LocalDate.now().minusDays(availablePeriod!!.toLong())
                if (oldestPossibleDate.isBefore(dateFromAvailablePeriod)) {
                    oldestPossibleDate = dateFromAvailablePeriod
                }
            }
        }

        Logger.debug("DateUtil -> getOldestPossibleSearchDate: $oldestPossibleDate")

        return oldestPossibleDate
    }

    fun formatTimeStampIso8601(date: ZonedDateTime): String =
        formatDateTime(date, getTimeStampFormatter())

    /**
     * First accepts offsets such as "+01:00" or "Z" and then "+0100". A failure of the second
     * parse is thrown to the caller. The result is moved to the device zone with the same instant.
     */
    fun parseTimeStampIso8601(date: String): ZonedDateTime {
        return try {
            ZonedDateTime
                .parse(date, getTimeStampFormatter())
                .withZoneSameInstant(ZoneId.systemDefault())
        } catch (e: DateTimeParseException) {
            ZonedDateTime
                .parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
                .withZoneSameInstant(ZoneId.systemDefault())
        }
    }

    /**
     * Returns the calendar date at UTC for the instant. The system-zone step does not change the
     * instant, so a time of 23:30 UTC gives that UTC day even on a device ahead of UTC.
     */
    fun getUtcLocalDateFromMillis(millis: Long): LocalDate {
        val instant = Instant.ofEpochMilli(millis)
        val zdt = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault())
        val utcZdt = zdt.withZoneSameInstant(ZoneOffset.UTC)
        val localDate = utcZdt.toLocalDate()

        Logger.debug("Search -> Filter -> getUTCLocalDateFromMillis localDate=$localDate")

        return localDate
    }

    fun parseXmlDate(xmlDate: String): LocalDate =
        parseZonedDateTime(xmlDate, getDateFormatterFromXml()).toLocalDate()

    /**
     * Determines if the given [date] occurs after the current time.
     *
     * @param date The Date object to check.
     * @return true if the [date] is in the future, false otherwise.
     */
    fun isInFuture(date: Date?): Boolean {
        return date?.after(Date()) ?: false
    }

    /**
     * Determines if the given [date] occurs before the current time.
     *
     * @param date The Date object to check.
     * @return true if the [date] is in the past, false otherwise.
     */
    fun isInPast(date: Date): Boolean {
        return date.before(Date())
    }

    /**
     * Verifies whether more than one day has passed since the given Unix timestamp in milliseconds.
     *
     * @param time The timestamp in milliseconds to compare with the current time.
     * @return true if more than one day has elapsed since the provided timestamp; false otherwise.
     */
    fun isMoreThanOneDayAgo(time: Long): Boolean {
        // Uses abs, so a timestamp more than 24 hours in the future also counts.
        val now = Date().time
        val diff = abs(now - time)

        return diff > (1000 * 60 * 60 * 24)
    }

    /**
     * Checks if the time difference between the current time and a given Unix timestamp in
     * milliseconds is more than a given number of minutes
     *
     * @param time The timestamp in milliseconds to compare with the current time.
     * @param minutes The number of minutes to use for the check.
     * @return true if more than the provided time have elapsed since the provided timestamp
     */
    fun isOlderThanMinutes(time: Long, minutes: Int): Boolean {
        // Uses abs too. The limit is minutes times 60,000 ms in Int arithmetic, so 240 gives
        // 14,400,000.
        val now = Date().time
        val diff = abs(now - time)

        return diff > (60 * 1000 * minutes)
    }

    /**
     * Turns "yyyy-MM-dd" text into the "EE, dd.MM.yyyy" form. Unparsable input is formatted as the
     * current date.
     */
    fun formatIso8601AsMpsDate(dateIos8601: String): String =
        formatDateTime(parseZonedDateTime(dateIos8601, getIsoDateFormatter()), getMpsDateFormatter())

    /**
     * Parses a local date-time with an optional offset written as "+HH:MM" or "+HHMM" and keeps
     * only its date part. Parse errors are not caught here.
     */
    fun parseIssueDateFromXml(date: String): LocalDate {
        val zdtParsed = ZonedDateTime.parse(date,
            DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .optionalStart()
                .appendOffset("+HH:MM","+00:00")
                .optionalEnd()
                .optionalStart()
                .appendOffset("+HHMM","+0000")
                .optionalEnd()
                .toFormatter()
        )

        val localDate = zdtParsed.toLocalDate()

        Logger.debug("DateUtil -> parseIssueDateFromXml localDate: $localDate, date from xml: $date")

        return localDate
    }

    fun formatIso8601WithoutWeekDay(dateIos8601: String): String =
        formatDefaultMpsDateWithoutWeekDay(parseLocalDate(dateIos8601, getIsoDateFormatter()))

    /**
     * The reverse of formatIso8601AsMpsDate. Text that fails to parse yields today's date in ISO
     * form.
     */
    fun convertMpsDateToIso8601(mpsDefaultDate: String): String =
        formatDateTime(parseZonedDateTime(mpsDefaultDate, getMpsDateFormatter()), getIsoDateFormatter())

    /**
     * lastStartApp is read as epoch milliseconds, and init calls are due once it is more than 240
     * minutes away from now. The elapsed text is only logged.
     */
    fun shouldAppTriggerInitCallsAgain(): Boolean {
        val lastAppStartTime = preferencesHelper.lastStartApp
        val timeSinceLastStart = formatElapsed(
            now = Date().time,
            last = lastAppStartTime
        )

        val shouldTrigger = isOlderThanMinutes(
            time = lastAppStartTime,
            minutes = 240
        )

        Logger.info(
            "AppStateBus -> shouldAppTriggerInitCallsAgain = $shouldTrigger " +
                    "-> Last app-start was $timeSinceLastStart ago-> " +
                    "Interval for calls is set to 240"
        )

        return shouldTrigger
    }
}
