package de.rensavio.android.ddd.database

import androidx.room.TypeConverter
import app.model.CrudOperation
import app.model.MeasureUnit
import app.model.SyncAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

/** The database's type converters: dates, enums by name, units by symbol, string lists as JSON. */
object Converter {
    private val listAdapter: JsonAdapter<List<String>> by lazy {
        Moshi.Builder().build().adapter(Types.newParameterizedType(List::class.java, String::class.java))
    }

    /**
     * Null maps to null in both directions. Otherwise the value is milliseconds since the
     * epoch.
     */
    @JvmStatic
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = if (value == null) null else Date(value)

    @JvmStatic
    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time

    @JvmStatic
    @TypeConverter
    fun toSyncAction(name: String?): SyncAction? = name?.let { SyncAction.valueOf(it) }

    @JvmStatic
    @TypeConverter
    fun fromSyncAction(action: SyncAction?): String? = action?.name

    @JvmStatic
    @TypeConverter
    fun toCrudOperation(name: String?): CrudOperation? = name?.let { CrudOperation.valueOf(it) }

    @JvmStatic
    @TypeConverter
    fun fromCrudOperation(operation: CrudOperation?): String? = operation?.name

    @JvmStatic
    @TypeConverter
    fun toMeasureUnit(symbol: String?): MeasureUnit? = symbol?.let { MeasureUnit(it) }

    @JvmStatic
    @TypeConverter
    fun fromMeasureUnit(unit: MeasureUnit?): String? = unit?.symbol

    @JvmStatic
    @TypeConverter
    fun fromNewItems(items: List<String>): String = listAdapter.toJson(items)

    /** Text that holds no list gives an empty list. */
    @JvmStatic
    @TypeConverter
    fun toNewItems(json: String): List<String> = listAdapter.fromJson(json) ?: emptyList()
}
