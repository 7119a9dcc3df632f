package util

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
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

    // ---- items area: keyboard and visibility ----

    /** Hides the soft keyboard that was opened for [view]'s window. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Makes [view] visible. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Removes [view] from the layout. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }
}

fun normalize(text: String): String = InputUtils.normalize(text)

// ---- items area: keyboard, visibility, sizes and inflating used by the items screen ----

/** Hides the soft keyboard of this activity's focused view, or of its window when none has focus. */
fun Activity.hideKeyboard() = InputUtils.hideKeyboard(currentFocus ?: window.decorView)

fun View.show() = InputUtils.show(this)

fun View.hide() = InputUtils.hide(this)

/** [value] density-independent pixels in pixels of this context's display. */
fun Context.dp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

/** Inflates [layout] for a child of this group, without attaching it. */
fun ViewGroup.inflate(@LayoutRes layout: Int): View =
    LayoutInflater.from(context).inflate(layout, this, false)
