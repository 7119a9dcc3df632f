/*
 * Supplies the German phrase tables behind QuantityDictionary, which DictionarySelector returns
 * when the locale language is German. Keys are lower case and include umlauts, as in stück and
 * päckchen, so only input spelled with those exact characters matches. Each LinkedHashMap keeps
 * the written order for iteration.
 */
package app.quantity.parsing

import app.model.MeasureUnit
import java.util.LinkedHashMap

object GermanQuantityDictionary : QuantityDictionary {
    /**
     * Plural and diminutive forms such as flasche, flaschen and fläschchen are separate keys
     * because lookups match whole strings. The short forms are the same as in the English table.
     */
    override val units: LinkedHashMap<String, MeasureUnit> = linkedMapOf(
        // X as unit
        "mal" to MeasureUnit.X_UNIT,

        // metric
        "kilogramm" to MeasureUnit.KILOGRAM,
        "kilo" to MeasureUnit.KILOGRAM,
        "gramm" to MeasureUnit.GRAM,
        "milliliter" to MeasureUnit.MILLILITER,
        "liter" to MeasureUnit.LITER,
        "zentimeter" to MeasureUnit.CENTIMETER,
        "meter" to MeasureUnit.METER,

        // packaging and portions
        "packungen" to MeasureUnit.PACK, "packung" to MeasureUnit.PACK, "paket" to MeasureUnit.PACK, "pakete" to MeasureUnit.PACK, "päckchen" to MeasureUnit.PACK,
        "stückchen" to MeasureUnit.PIECE, "stücken" to MeasureUnit.PIECE, "stücke" to MeasureUnit.PIECE, "stück" to MeasureUnit.PIECE,
        "fläschchen" to MeasureUnit.BOTTLE, "flaschen" to MeasureUnit.BOTTLE, "flasche" to MeasureUnit.BOTTLE,
        "kisten" to MeasureUnit.HEAD, "kiste" to MeasureUnit.HEAD, "kasten" to MeasureUnit.HEAD, "kästen" to MeasureUnit.HEAD,
        "döschen" to MeasureUnit.DOZEN,
        "dosen" to MeasureUnit.DOZEN, "dose" to MeasureUnit.DOZEN,
        "pfund" to MeasureUnit.POUND_PACK,
        "beutel" to MeasureUnit.BAG,
        "glas" to MeasureUnit.GLASS, "gläser" to MeasureUnit.GLASS, "gläschen" to MeasureUnit.GLASS,
        "becher" to MeasureUnit.BUNCH, "bund" to MeasureUnit.BUNDLE,
        "schälchen" to MeasureUnit.SLICE, "schalen" to MeasureUnit.SLICE, "schale" to MeasureUnit.SLICE,
        "netze" to MeasureUnit.NET, "netz" to MeasureUnit.NET, "tuben" to MeasureUnit.TUBE, "tube" to MeasureUnit.TUBE,
        "tafeln" to MeasureUnit.SLAB, "tafel" to MeasureUnit.SLAB,
        "töpfchen" to MeasureUnit.JAR, "töpfe" to MeasureUnit.JAR, "topf" to MeasureUnit.JAR,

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
     * Covers one to twelve, plus the -mal forms from one to ten only. The inflected articles einen
     * and eine come before ein in iteration order.
     */
    override val numberWords: LinkedHashMap<String, Float> = linkedMapOf(
        "einen" to 1.0f,
        "eine" to 1.0f,
        "ein" to 1.0f,
        "zwei" to 2.0f,
        "drei" to 3.0f,
        "vier" to 4.0f,
        "fünf" to 5.0f,
        "sechs" to 6.0f,
        "sieben" to 7.0f,
        "acht" to 8.0f,
        "neun" to 9.0f,
        "zehn" to 10.0f,
        "elf" to 11.0f,
        "zwölf" to 12.0f,
        "einmal" to 1.0f,
        "zweimal" to 2.0f,
        "dreimal" to 3.0f,
        "viermal" to 4.0f,
        "fünfmal" to 5.0f,
        "sechsmal" to 6.0f,
        "siebenmal" to 7.0f,
        "achtmal" to 8.0f,
        "neunmal" to 9.0f,
        "zehnmal" to 10.0f,
    )

    /**
     * Fraction nouns and the inflected forms of halb. Drittel is stored as 0.3333, and every form
     * of halb as 0.5.
     */
    override val partitiveFractions: LinkedHashMap<String, Float> = linkedMapOf(
        "viertel" to 0.25f,
        "drittel" to 0.3333f,
        "halben" to 0.5f,
        "halbes" to 0.5f,
        "halber" to 0.5f,
        "halbe" to 0.5f,
    )

    /**
     * Unlike the English table, many entries here already include the whole number. Anderthalb and
     * eineinhalb give 1.5, dreieinhalb gives 3 + 0.5 = 3.5 and ein ein viertel gives 1 + 0.25 =
     * 1.25, while einhalb or 3/4 give only the fraction. Compound, two-word and three-word
     * spellings of the same amount are separate keys.
     */
    override val mixedFractions: LinkedHashMap<String, Float> = linkedMapOf(
        // fractions and mixed numbers
        "einhalb" to 0.5f,
        "eine halbe" to 0.5f,
        "ein halbes" to 0.5f,
        "ein halber" to 0.5f,
        "1/2" to 0.5f,
        "eindrittel" to 0.333f,
        "ein drittel" to 0.333f,
        "1/3" to 0.333f,
        "zweidrittel" to 0.667f,
        "zwei drittel" to 0.667f,
        "2/3" to 0.667f,
        "einviertel" to 0.25f,
        "ein viertel" to 0.25f,
        "1/4" to 0.25f,
        "dreiviertel" to 0.75f,
        "drei viertel" to 0.75f,
        "3/4" to 0.75f,
        "anderthalb" to 1.5f,
        "eineinhalb" to 1.5f,
        "ein einhalb" to 1.5f,
        "zweieinhalb" to 2.5f,
        "dreieinhalb" to 3.5f,
        "viereinhalb" to 4.5f,
        "fünfeinhalb" to 5.5f,
        "sechseinhalb" to 6.5f,
        "siebeneinhalb" to 7.5f,
        "achteinhalb" to 8.5f,
        "neuneinhalb" to 9.5f,
        "eineinviertel" to 1.25f,
        "ein einviertel" to 1.25f,
        "ein ein viertel" to 1.25f,
        "eineindrittel" to 1.333f,
        "ein eindrittel" to 1.333f,
        "ein ein drittel" to 1.333f,
        "einzweidrittel" to 1.667f,
        "ein zweidrittel" to 1.667f,
        "ein zwei drittel" to 1.667f,
        "eindreiviertel" to 1.75f,
        "ein dreiviertel" to 1.75f,
        "ein drei viertel" to 1.75f
    )

}
