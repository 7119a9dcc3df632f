/*
 * Room calls these static pairs to store types it cannot store itself: SyncAction and
 * CrudOperation as their enum names, MeasureUnit as its symbol, and lists of strings as JSON text
 * through one lazily built Moshi adapter. Every nullable converter maps null to null.
 */
package de.rensavio.android.ddd.database

import androidx.room.TypeConverter
import app.model.CrudOperation
import app.model.MeasureUnit
import app.model.SyncAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** The database's type converters: enums by name, units by symbol, string lists as JSON (dates: [DateConverter]). */
object Converter {
    /**
     * Built on first use and then shared by both list converters.
     */
    private val listAdapter: JsonAdapter<List<String>> by lazy {
        Moshi.Builder().build().adapter(Types.newParameterizedType(List::class.java, String::class.java))
    }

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
