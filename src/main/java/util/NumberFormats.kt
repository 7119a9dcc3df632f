/*
 * Hands out a freshly configured NumberFormat on each read, so a caller that changes its copy, for
 * example its rounding, leaves other callers unaffected.
 */
package util

import java.text.NumberFormat

/**
 * The one number format for quantities, which the code also names format, numberFormat and
 * AMOUNT: the default locale's decimal separator, no grouping, at most three decimals. A new
 * instance is made for each use, so a locale change is followed.
 */
object NumberFormats {

    @JvmStatic
    val quantityFormat: NumberFormat
        get() = NumberFormat.getNumberInstance().apply {
            isGroupingUsed = false
            maximumFractionDigits = 3
        }
}
