/*
 * Restricts a text field to a plain decimal number.
 */
package input

import android.text.InputType
import android.text.method.NumberKeyListener
import java.text.DecimalFormatSymbols

/**
 * Key listener of the quantity fields: it lets in digits and the default locale's decimal
 * separator, and no other input.
 */
class NoInputKeyListener : NumberKeyListener() {

    override fun getInputType(): Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

    /**
     * The separator is read on every call, so the accepted set follows the current default locale;
     * with a German default locale, for example, it includes a comma.
     */
    override fun getAcceptedChars(): CharArray =
        "0123456789${DecimalFormatSymbols.getInstance().decimalSeparator}".toCharArray()
}
