/*
 * Moshi adapter that reads a JSON string as a MeasureUnit and writes a unit back as its symbol.
 */
package de.rensavio.android.ddd.network

import app.model.MeasureUnit
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UnitAdapter {

    @FromJson
    fun fromJson(value: String): MeasureUnit = MeasureUnit(value)

    @ToJson
    fun toJson(unit: MeasureUnit): String = unit.symbol
}
