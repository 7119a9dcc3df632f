package util

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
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

    // --- account: views, intents, touches ---

    /** Makes the view visible. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Hides the view without keeping its space. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** True when some activity can handle the intent. */
    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null

    /** True when the event's screen point lies inside the view. */
    @JvmStatic
    fun isTouchInside(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        return x >= location[0] && x < location[0] + view.width &&
            y >= location[1] && y < location[1] + view.height
    }
}

fun normalize(text: String): String = InputUtils.normalize(text)
