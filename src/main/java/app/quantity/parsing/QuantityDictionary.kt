/*
 * Contract that each language table meets and that DictionarySelector returns: ordered maps from
 * phrases to units, numbers, partitive fractions and mixed fractions.
 */
package app.quantity.parsing

import app.model.MeasureUnit
import java.util.LinkedHashMap

interface QuantityDictionary {
    val units: LinkedHashMap<String, MeasureUnit>
    val partitiveFractions: LinkedHashMap<String, Float>
    val numberWords: LinkedHashMap<String, Float>
    val mixedFractions: LinkedHashMap<String, Float>
}
