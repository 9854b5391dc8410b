/*
 * Maps the Date and LocalDate columns to epoch-millisecond Long values and back for Room; the
 * unannotated functions only delegate, so every name yields the same value.
 */
package app.database

import androidx.room.TypeConverter
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * Room type converters for the date columns, which are stored as INTEGER milliseconds since the
 * epoch. A LocalDate is stored as the start of its day in the device's time zone. null stays null
 * in both directions. The DAO implementations call these under several names.
 */
class DateConverter {

    @TypeConverter
    fun toLong(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    fun dateToTimestamp(date: Date?): Long? = toLong(date)

    fun fromTimestamp(value: Long?): Date? = toDate(value)

    @TypeConverter
    fun fromLocalDate(date: LocalDate?): Long? =
        date?.atStartOfDay(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()

    /**
     * Reads back in the current default zone, so the LocalDate that was written is returned
     * unchanged only if the zone has not changed in between.
     */
    @TypeConverter
    fun toLocalDate(value: Long?): LocalDate? =
        value?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate() }

    fun toLong(date: LocalDate?): Long? = fromLocalDate(date)

    fun fromLong(value: Long?): LocalDate? = toLocalDate(value)
}
