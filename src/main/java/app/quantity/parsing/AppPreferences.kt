/*
 * Reads and writes app settings in one SharedPreferences file through a stateless object, and
 * every method opens that file via getPreferences with the passed Context. Settings cover account
 * state, offline mode, list and item sort orders, the theme, and per-widget options whose keys
 * embed the widget id. Writers use apply(), which updates the in-memory values at once and writes
 * to disk in the background, so a read made right after a write already sees the new value.
 */
package app.quantity.parsing

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.model.OrderSort
import de.rensavio.android.ddd.R

object AppPreferences {

    // common preferences
    fun clearAccessRevoked(context: Context) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.remove("access_revoked")
        editor.apply()
    }

    fun getAccessToken(context: Context): String? {
        val preferences = getPreferences(context)
        return preferences.getString("accessToken", null)
    }

    fun getWidgetHash(context: Context, widgetId: Int): String {
        // Widget keys follow the pattern app_widget_<id>_<setting>, so for widget 7 this reads
        // app_widget_7_hash, and a missing entry becomes the empty string.
        val hash = getPreferences(context).getString("app_widget_" + widgetId + "_hash", null)
        return if (hash == null) "" else hash
    }

    /**
     * The stored Int is an OrderSort ordinal, 0 when unset. A value outside values() throws, and
     * reordering the enum constants changes which order an already stored number maps to.
     */
    fun getWidgetSortOrder(context: Context, widgetId: Int): OrderSort =
        OrderSort.values()[getPreferences(context).getInt("app_widget_" + widgetId + "_sort_order", 0)]

    fun getItemsOrder(context: Context): OrderSort =
        OrderSort.values()[getPreferences(context).getInt("itemsOrder", 0)]

    fun getListsOrder(context: Context): OrderSort =
        OrderSort.values()[getPreferences(context).getInt("listsOrder", 0)]

    /**
     * Mode 0 is Context.MODE_PRIVATE, and the file name is the one Android's default shared
     * preferences use, so values written through that default store are read here too.
     */
    fun getPreferences(context: Context): SharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", 0)

    fun getTheme(context: Context): Int {
        // -1 follows the system night mode, 3 follows battery saver
        val defaultValue = (if (Build.VERSION.SDK_INT >= 29) -1 else 3).toString()
        // The theme is stored as a String, not an Int, so it is parsed below.
        val pref = getPreferences(context).getString(context.getString(R.string.pref_key_theme), defaultValue)
        // Text that is not a whole number yields -100 instead of an exception.
        return runCatching { pref!!.toInt() }.getOrElse { -100 }
    }

    fun isWidgetUsingUnits(context: Context, widgetId: Int): Boolean =
        getPreferences(context).getBoolean("app_widget_" + widgetId + "_use_units", true)

    /**
     * Returns true when the key is absent.
     */
    fun isOffline(context: Context): Boolean =
        getPreferences(context).getBoolean("isOffline", true)

    fun isOnline(context: Context): Boolean {
        // Treats an absent key as online.
        return !getPreferences(context).getBoolean("isOffline", false)
    }

    fun isLoggedIn(context: Context): Boolean {
        val preferences = getPreferences(context)
        // Only the presence of a key counts, not its value. For example, setOffline(context,
        // false) still writes isOffline and so makes this true.
        val signedIn = preferences.contains("email")
            || preferences.contains("authenticatedWithGoogle")
            || preferences.contains("authenticatedWithFacebook")
            || preferences.contains("isOffline")
        return signedIn
    }

    fun isQuantityAndUnitActivated(context: Context): Boolean =
        getPreferences(context).getBoolean(context.getString(R.string.pref_key_quantity_and_unit_activated), true)

    /**
     * Removes the three keys the widget setters write, so later reads for this id fall back to the
     * getters' defaults: an empty hash, the first sort order and units on.
     */
    fun clearWidgetSettings(context: Context, widgetId: Int) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.remove("app_widget_" + widgetId + "_hash")
        editor.remove("app_widget_" + widgetId + "_sort_order")
        editor.remove("app_widget_" + widgetId + "_use_units")
        editor.apply()
    }

    fun setAccessToken(context: Context, accessToken: String?) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putString("accessToken", accessToken)
        editor.apply()
    }

    fun setWidgetHash(widgetId: Int, context: Context, hash: String) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putString("app_widget_" + widgetId + "_hash", hash)
        editor.apply()
    }

    fun setWidgetUseUnits(context: Context, widgetId: Int, useUnits: Boolean) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean("app_widget_" + widgetId + "_use_units", useUnits)
        editor.apply()
    }

    fun setWidgetSortOrder(context: Context, widgetId: Int, sortOrder: OrderSort) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        // Stores the ordinal that getWidgetSortOrder indexes back into OrderSort.values().
        editor.putInt("app_widget_" + widgetId + "_sort_order", sortOrder.ordinal)
        editor.apply()
    }

    fun setAuthenticatedWithFacebook(context: Context) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean("authenticatedWithFacebook", true)
        editor.apply()
    }

    fun setAuthenticatedWithGoogle(context: Context) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean("authenticatedWithGoogle", true)
        editor.apply()
    }

    fun setEmail(context: Context, email: String?) {
        getPreferences(context).edit().putString("email", email).apply()
    }

    fun setItemsOrder(context: Context, sortOrder: OrderSort) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putInt("itemsOrder", sortOrder.ordinal)
        editor.apply()
    }

    fun setListsOrder(context: Context, sortOrder: OrderSort) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putInt("listsOrder", sortOrder.ordinal)
        editor.apply()
    }

    fun setOffline(context: Context, offline: Boolean) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean("isOffline", offline)
        editor.apply()
    }
}
