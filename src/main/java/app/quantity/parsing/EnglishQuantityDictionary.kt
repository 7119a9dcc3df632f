/*
 * Supplies the English phrase tables behind QuantityDictionary, which DictionarySelector returns
 * for every locale whose language is not German. Each table is a LinkedHashMap, so iteration
 * follows the order written here. All keys are lower case, and map lookups match whole strings
 * exactly.
 */
package app.quantity.parsing

import app.model.MeasureUnit
import java.util.LinkedHashMap

object EnglishQuantityDictionary : QuantityDictionary {
    /**
     * Maps unit words, plurals, spelling variants and short forms to a MeasureUnit, with several
     * keys sharing one unit. Keys such as fluid ounces contain spaces, so a lookup with a single
     * word cannot reach them.
     */
    override val units: LinkedHashMap<String, MeasureUnit> = linkedMapOf(
        // X as unit
        "times" to MeasureUnit.X_UNIT, "time" to MeasureUnit.X_UNIT,
        "*" to MeasureUnit.X_UNIT,

        // metric
        "kilograms" to MeasureUnit.KILOGRAM, "kilogram" to MeasureUnit.KILOGRAM, "kilos" to MeasureUnit.KILOGRAM, "kilo" to MeasureUnit.KILOGRAM,
        "grams" to MeasureUnit.GRAM, "gram" to MeasureUnit.GRAM,
        "milliliter" to MeasureUnit.MILLILITER, "millilitre" to MeasureUnit.MILLILITER,
        "liter" to MeasureUnit.LITER, "litre" to MeasureUnit.LITER,
        "centimeter" to MeasureUnit.CENTIMETER, "centimetre" to MeasureUnit.CENTIMETER,
        "meter" to MeasureUnit.METER, "metre" to MeasureUnit.METER,

        // imperial units, packaging and portions
        "gallons" to MeasureUnit.GALLON, "gallon" to MeasureUnit.GALLON,
        "pounds" to MeasureUnit.POUND_PACK, "pound" to MeasureUnit.POUND_PACK,
        "packages" to MeasureUnit.PACK, "package" to MeasureUnit.PACK, "pack" to MeasureUnit.PACK,
        "pieces" to MeasureUnit.PIECE, "piece" to MeasureUnit.PIECE, "peace" to MeasureUnit.PIECE,
        "bags" to MeasureUnit.BAG, "bag" to MeasureUnit.BAG,
        "bottles" to MeasureUnit.BOTTLE, "bottle" to MeasureUnit.BOTTLE,
        "boxes" to MeasureUnit.HEAD, "box" to MeasureUnit.HEAD, "crates" to MeasureUnit.HEAD, "crate" to MeasureUnit.HEAD,
        "bunches" to MeasureUnit.BUNDLE, "bunch" to MeasureUnit.BUNDLE, "bundles" to MeasureUnit.BUNDLE, "bundle" to MeasureUnit.BUNDLE, "bunch" to MeasureUnit.BUNDLE,
        "cans" to MeasureUnit.DOZEN, "can" to MeasureUnit.DOZEN,
        "cups" to MeasureUnit.BUNCH, "cup" to MeasureUnit.BUNCH,
        "glasses" to MeasureUnit.GLASS, "glass" to MeasureUnit.GLASS, "jars" to MeasureUnit.GLASS, "jar" to MeasureUnit.GLASS,
        "ounces" to MeasureUnit.OUNCE, "ounce" to MeasureUnit.OUNCE, "oz" to MeasureUnit.OUNCE,
        "fluid ounces" to MeasureUnit.FLUID_OUNCE, "fluid ounce" to MeasureUnit.FLUID_OUNCE, "fluid oz" to MeasureUnit.FLUID_OUNCE,
        "count" to MeasureUnit.COUNT_CT,

        // short forms
        "x" to MeasureUnit.X_UNIT,
        "kg" to MeasureUnit.KILOGRAM,
        "g" to MeasureUnit.GRAM,
        "ml" to MeasureUnit.MILLILITER,
        "l" to MeasureUnit.LITER,
        "cm" to MeasureUnit.CENTIMETER,
        "m" to MeasureUnit.METER,
    )

    /**
     * Spelled numbers from one to twelve, plus the articles an and a, which count as 1, so a
     * phrase like a bag carries the quantity 1.
     */
    override val numberWords: LinkedHashMap<String, Float> = linkedMapOf(
        "one" to 1.0f,
        "two" to 2.0f,
        "three" to 3.0f,
        "four" to 4.0f,
        "five" to 5.0f,
        "six" to 6.0f,
        "seven" to 7.0f,
        "eight" to 8.0f,
        "nine" to 9.0f,
        "ten" to 10.0f,
        "eleven" to 11.0f,
        "twelve" to 12.0f,

        "an" to 1.0f,
        "a" to 1.0f,
    )

    /**
     * Fraction words used as nouns. Thirds are stored rounded to 0.333, so three thirds add up to
     * 0.999 rather than 1.
     */
    override val partitiveFractions: LinkedHashMap<String, Float> = linkedMapOf(
        "quarters" to 0.25f,
        "quarter" to 0.25f,
        "thirds" to 0.333f,
        "third" to 0.333f,
    )

    /**
     * Every value here is only the fractional part, with no whole number included: and a half
     * gives 0.5 and three quarters gives 0.75. Thirds use 0.333 and 0.667, and the spaced,
     * hyphenated and slash spellings of each amount are separate keys.
     */
    override val mixedFractions: LinkedHashMap<String, Float> = linkedMapOf(
        // fractions and mixed numbers
        "and-a-half" to 0.5f,
        "and a half" to 0.5f,
        "half an" to 0.5f,
        "half a" to 0.5f,
        "1/2" to 0.5f,
        "and 1/2" to 0.5f,
        "one-third" to 0.333f,
        "one third" to 0.333f,
        "and a third" to 0.333f,
        "1/3" to 0.333f,
        "and 1/3" to 0.333f,
        "two-thirds" to 0.667f,
        "two thirds" to 0.667f,
        "and two thirds" to 0.667f,
        "two third" to 0.667f,
        "2/3" to 0.667f,
        "and 2/3" to 0.667f,
        "one-quarter" to 0.25f,
        "one quarter" to 0.25f,
        "and a quarter" to 0.25f,
        "1/4" to 0.25f,
        "and 1/4" to 0.25f,
        "three-quarters" to 0.75f,
        "three quarters" to 0.75f,
        "and three quarters" to 0.75f,
        "three quarter" to 0.75f,
        "3/4" to 0.75f,
        "and 3/4" to 0.75f,
    )

}
