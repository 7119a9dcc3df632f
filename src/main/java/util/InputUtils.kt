/*
 * Gathers small helpers used across screens: search-key normalization, the device and account
 * names used in sync credentials, HTTP dates, unique background work, soft-keyboard and visibility
 * control, and formatting of sizes and quantities. The object's @JvmStatic members serve Java
 * callers, and the top-level functions and extensions delegate to them so Kotlin code can call
 * them without the object prefix. No state is kept; each call reads only the context, preferences
 * or view it is given. dpToPx drops the fraction, so 3 dp at density 1.5 gives 4 px.
 * formatQuantity widens the Float to a Double, so 0.1f becomes 0.10000000149…, and the
 * three-decimal format rounds that back to 0.1.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.provider.Settings
import android.text.Editable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.material.color.MaterialColors
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.entity.ShoppingItem
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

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

    /**
     * The device's ANDROID_ID: the user name of the list sync's Basic credentials and the
     * x-request-dev header. Empty when the system has none.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The signed-in user's e-mail address: the user name of the account's Basic credentials.
     */
    @JvmStatic
    fun getUserName(context: Context): String =
        AppPreferences.getPreferences(context).getString("email", null) ?: ""

    /**
     * An HTTP date (RFC 1123, GMT) as the Date and If-Modified-Since headers take it.
     */
    @JvmStatic
    fun formatDate(date: Date): String =
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(date)

    /**
     * Queues the request under a unique name; while one of that name is queued or running, the new
     * one is dropped.
     */
    @JvmStatic
    fun enqueueUniqueWork(request: OneTimeWorkRequest, context: Context, uniqueName: String) {
        // Once the earlier request under this name has finished, KEEP no longer holds it back, and
        // a new request is queued under the same name.
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request)
    }

    // new-item screen: keyboard and intent helpers

    /**
     * Hides the soft keyboard from the window the view is attached to.
     */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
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
        // Focus is requested first because the input method serves the focused view. SHOW_IMPLICIT
        // marks the request as not made directly by the user, so the system may decline it.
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

    /** Makes the view visible. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Removes the view from the layout. */
    @JvmStatic
    fun hide(view: View) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        view.visibility = View.GONE
    }

    /** Whether the event lies inside the view's bounds on screen. */
    @JvmStatic
    fun isTouchInside(view: View, event: MotionEvent): Boolean {
        // getGlobalVisibleRect gives the visible part of the view in screen coordinates, the same
        // space as rawX and rawY. A part of the view that is clipped off screen therefore does not
        // count as inside.
        val bounds = Rect()
        view.getGlobalVisibleRect(bounds)
        return bounds.contains(event.rawX.toInt(), event.rawY.toInt())
    }
}

/**
 * Kotlin-facing shortcut to InputUtils.normalize, so both calls produce the same key.
 */
fun normalize(text: String): String = InputUtils.normalize(text)

fun enqueueUniqueWork(request: OneTimeWorkRequest, context: Context, uniqueName: String) =
    InputUtils.enqueueUniqueWork(request, context, uniqueName)

// new-item screen: view and text helpers

fun View.hideKeyboard() = InputUtils.hideKeyboard(this)

/**
 * When the activity has no focused view, the keyboard is hidden through the window's decor view,
 * which carries the same window token.
 */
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

// lists screen

/** dp in whole pixels. */
fun dpToPx(context: Context, dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

/** The colour a theme attribute such as R.attr.colorPrimary resolves to. */
fun themeColor(context: Context, attr: Int): Int = MaterialColors.getColor(context, attr, 0)

/** Fades view in. */
fun showView(view: View) {
    // Alpha is set to 0 before the view becomes visible, so it never shows at full opacity for a
    // frame. setListener(null) drops any listener an earlier animation left on the view's shared
    // animator.
    view.alpha = 0f
    view.visibility = View.VISIBLE
    view.animate().alpha(1f).setDuration(shortAnimTime(view)).setListener(null)
}

/** Removes view from the layout at once, so that a [showView] right after it finds it gone. */
fun hideView(view: View) {
    view.visibility = View.GONE
}

/**
 * The platform's short animation duration in milliseconds, the unit setDuration expects.
 */
private fun shortAnimTime(view: View) =
    view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
