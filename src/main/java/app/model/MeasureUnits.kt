/*
 * Groups the shared MeasureUnit constants into two ordered lists; listOf keeps the written order,
 * so iterating either list starts with X_UNIT.
 */
package app.model

import app.model.MeasureUnit.Companion.BAG
import app.model.MeasureUnit.Companion.BOTTLE
import app.model.MeasureUnit.Companion.BUNCH
import app.model.MeasureUnit.Companion.BUNDLE
import app.model.MeasureUnit.Companion.CENTIMETER
import app.model.MeasureUnit.Companion.COUNT_CT
import app.model.MeasureUnit.Companion.DOZEN
import app.model.MeasureUnit.Companion.FLUID_OUNCE
import app.model.MeasureUnit.Companion.GALLON
import app.model.MeasureUnit.Companion.GLASS
import app.model.MeasureUnit.Companion.GRAM
import app.model.MeasureUnit.Companion.HEAD
import app.model.MeasureUnit.Companion.JAR
import app.model.MeasureUnit.Companion.KILOGRAM
import app.model.MeasureUnit.Companion.LITER
import app.model.MeasureUnit.Companion.METER
import app.model.MeasureUnit.Companion.MILLILITER
import app.model.MeasureUnit.Companion.NET
import app.model.MeasureUnit.Companion.OUNCE
import app.model.MeasureUnit.Companion.PACK
import app.model.MeasureUnit.Companion.PIECE
import app.model.MeasureUnit.Companion.POUND_PACK
import app.model.MeasureUnit.Companion.SLAB
import app.model.MeasureUnit.Companion.SLICE
import app.model.MeasureUnit.Companion.TUBE
import app.model.MeasureUnit.Companion.X_UNIT

/**
 * Predefined lists of measure units.
 */
object MeasureUnits {

    /**
     * Twenty units; OUNCE, FLUID_OUNCE, COUNT_CT and GALLON are in this list but not in ALL_UNITS.
     */
    val COMMON_UNITS = listOf(X_UNIT, GRAM, KILOGRAM, OUNCE, FLUID_OUNCE, POUND_PACK, PACK, COUNT_CT, MILLILITER, LITER, BAG, DOZEN, GLASS, BUNCH, BUNDLE, BOTTLE, HEAD, GALLON, CENTIMETER, METER)
    /**
     * Twenty-two units; PIECE, SLICE, NET, TUBE, SLAB and JAR appear only here, so neither list
     * contains the other.
     */
    val ALL_UNITS = listOf(X_UNIT, GRAM, KILOGRAM, POUND_PACK, PACK, PIECE, MILLILITER, LITER, BAG, DOZEN, GLASS, BUNCH, BUNDLE, BOTTLE, HEAD, SLICE, NET, TUBE, SLAB, JAR, CENTIMETER, METER)

}
