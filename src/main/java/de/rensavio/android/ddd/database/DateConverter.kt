/*
 * Room uses the annotated pair; for example, 0 reads as the epoch, and a Date written back gives
 * its getTime value.
 */
package de.rensavio.android.ddd.database

import androidx.room.TypeConverter
import java.util.Date

/**
 * The database's date converters. Null maps to null in both directions; otherwise the value is
 * milliseconds since the epoch.
 */
object DateConverter {
    @JvmStatic
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = if (value == null) null else Date(value)

    /**
     * Same mapping as fromTimestamp, without the TypeConverter annotation.
     */
    @JvmStatic
    fun toDate(value: Long?): Date? = fromTimestamp(value)

    @JvmStatic
    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time
}
