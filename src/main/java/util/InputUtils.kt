package util

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.color.MaterialColors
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

    // lists screen, text input sheet

    /** Focuses view and opens the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        view.context.getSystemService(InputMethodManager::class.java)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Closes the soft keyboard of the window view belongs to. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        view.context.getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun normalize(text: String): String = InputUtils.normalize(text)

// lists screen

/** dp in whole pixels. */
fun dpToPx(context: Context, dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

/** The colour a theme attribute such as R.attr.colorPrimary resolves to. */
fun themeColor(context: Context, attr: Int): Int = MaterialColors.getColor(context, attr, 0)

/** Fades view in. */
fun showView(view: View) {
    view.alpha = 0f
    view.visibility = View.VISIBLE
    view.animate().alpha(1f).setDuration(shortAnimTime(view)).setListener(null)
}

/** Fades view out, then removes it from the layout. */
fun hideView(view: View) {
    view.animate().alpha(0f).setDuration(shortAnimTime(view))
        .withEndAction { view.visibility = View.GONE }
}

private fun shortAnimTime(view: View) =
    view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
