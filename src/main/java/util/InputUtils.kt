package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import de.rensavio.android.ddd.entity.ShoppingItem
import java.text.NumberFormat
import java.util.Locale

/**
 * Helpers for what the user types: the search key stored as normalized_name.
 */
object InputUtils {

    /**
     * Lowercases and folds the German umlauts, as the app's old SQL sort did, so "Äpfel" sorts and
     * matches as "apfel".
     */
    @JvmStatic
    fun normalize(text: String): String = text.lowercase(Locale.ROOT)
        .replace('ä', 'a').replace('ö', 'o').replace('ü', 'u')

    // new-item screen: keyboard and intent helpers

    /**
     * Hides the soft keyboard from the window the view is attached to.
     */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the soft keyboard of the activity's focused view, or of its window.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) = hideKeyboard(activity.currentFocus ?: activity.window.decorView)

    /**
     * Focuses the view and shows the soft keyboard for it.
     */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Whether the soft keyboard is shown over the activity's window.
     */
    @JvmStatic
    fun isSoftKeyboardVisible(activity: Activity): Boolean =
        ViewCompat.getRootWindowInsets(activity.window.decorView)?.isVisible(WindowInsetsCompat.Type.ime()) == true

    /**
     * Whether an installed activity handles the intent.
     */
    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null
}

fun normalize(text: String): String = InputUtils.normalize(text)

// new-item screen: view and text helpers

fun View.hideKeyboard() = InputUtils.hideKeyboard(this)

fun Activity.hideKeyboard() = InputUtils.hideKeyboard(this)

/**
 * Inflates the layout with this view as its parent, without attaching it.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/**
 * Calls the listener with the text after every change.
 */
fun EditText.addTextListener(listener: (Editable) -> Unit) = doAfterTextChanged { if (it != null) listener(it) }

/**
 * The quantity and the unit's label, such as "1.5 kg".
 */
fun ShoppingItem.formatQuantity(context: Context, format: NumberFormat = NumberFormats.quantityFormat): String =
    "${format.format(quantity.toDouble())} ${context.getString(unit.labelResource())}"
