/*
 * Runs once per process start. It first migrates stored preferences step by step, using the stored
 * "version_code" to decide which steps apply. It then applies the saved night mode and attaches a
 * process lifecycle observer. Next it resolves the UI locale and re-resolves it on every system
 * locale change, posting an event each time. Finally it schedules one unique daily background job.
 * The companion fields are set inside onCreate, so reading them before onCreate runs throws an
 * uninitialized-property exception.
 */
package de.rensavio.android.ddd

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.LocaleList

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import events.LocaleChangedEvent

import java.util.Locale
import java.util.concurrent.TimeUnit

import app.quantity.parsing.AppPreferences

import app.model.OrderSort

import de.rensavio.android.ddd.work.PeriodicWork

import org.greenrobot.eventbus.EventBus

open class App : Application() {
  companion object {
    /**
     * Assigned as the first step of onCreate, so code reached from later steps can already read
     * it.
     */
    lateinit var instance: App
    lateinit var processLifecycle: Lifecycle
    /**
     * Written here and again by the locale broadcast receiver each time the system locale changes.
     */
    lateinit var locale: Locale

    /**
     * Returns the first user-preferred locale that matches a supported language, or English. For
     * example, a preference list of fr, de resolves to German, while fr alone falls back to
     * English.
     */
    private fun resolveLocale(): Locale {
      // Splitting on commas and trimming yields exactly "en" and "de".
      val localeConfig = "en, de".split(",").map { it.trim() }.toTypedArray()
      val localeList: LocaleListCompat
      // From API 24 the full ordered list of the user's locales is consulted; on older devices
      // only the single default locale is.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        localeList = LocaleListCompat.wrap(LocaleList.getAdjustedDefault())
      } else {
        localeList = LocaleListCompat.create(Locale.getDefault())
      }
      // A null result from getFirstMatch falls back to English.
      return localeList.getFirstMatch(localeConfig) ?: Locale.ENGLISH
    }

  }

  override fun onCreate() {
    super.onCreate()
    instance = this
    val app: Context = applicationContext
    val prefs: SharedPreferences = AppPreferences.getPreferences(app)
    // A missing key defaults to 1, so an install with no stored version runs every migration step
    // below. Each step only removes or rewrites keys that exist, so running it on empty
    // preferences is harmless.
    val versionCode: Int = prefs.getInt("version_code", 1)

    // migrations
    if (versionCode < 2114000) {
      // Collects the key removals below so they are committed in one batch together with the
      // version bump.
      val editor = prefs.edit()
      // update list sort orders
      val orderString: String? = prefs.getString("shoppingListSortOrder", null)
      var newSortOrder: OrderSort? = null
      if (orderString != null) {
        // Only these exact legacy SQL order strings map to a new sort order. Any other string
        // leaves newSortOrder null, so no new order is written, but the old key is still removed.
        when (orderString) {
          "replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC, date_created ASC" -> newSortOrder = OrderSort.ORDER_NAME_ASC
          "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC" -> newSortOrder = OrderSort.ORDER_MODIFIED
          "date_created DESC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC" -> newSortOrder = OrderSort.ORDER_CREATED
          "replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') DESC, date_created ASC" -> newSortOrder = OrderSort.ORDER_NAME_DESC
          else -> {}
        }
        if (newSortOrder != null) {
          // Written through AppPreferences, not through this editor batch.
          AppPreferences.setListsOrder(app, newSortOrder)
        }
      }
      editor.remove("shoppingListSortOrder")
      // update list item sort orders
      val itemOrderString: String? = prefs.getString("shoppingListItemSortOrder", null)
      // Reset so that a list result cannot carry over when the item order string does not match
      // any case.
      newSortOrder = null
      if (itemOrderString != null) {
        when (itemOrderString) {
          "is_done ASC, position ASC, date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC" -> newSortOrder = OrderSort.ORDER_POSITION
          "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC, date_created ASC" -> newSortOrder = OrderSort.ORDER_NAME_ASC
          "is_done ASC, date_created DESC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC" -> newSortOrder = OrderSort.ORDER_CREATED
          "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') DESC, date_created ASC" -> newSortOrder = OrderSort.ORDER_NAME_DESC
          "is_done ASC, date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC" -> newSortOrder = OrderSort.ORDER_MODIFIED
          else -> {}
        }
        if (newSortOrder != null) {
          AppPreferences.setItemsOrder(app, newSortOrder)
        }
      }
      editor.remove("shoppingListItemSortOrder")
      editor.remove("forceSyncOnResume")
      editor.remove("doNotRunUpdateWidgetService")
      editor.remove("interrupt_sync")
      editor.remove("lastCatalogSync")
      editor.remove("lastServiceStart")
      editor.remove("locale_code")
      editor.remove("use_fast_add")
      editor.remove("notifications")
      editor.remove("notifications_vibrate")
      editor.remove("premium")
      editor.remove("screen_orientation")
      editor.remove("suggestionSyncTime")
      // drop the theme value only if it is stored as an int
      runCatching { prefs.getInt("theme", -100) }.onSuccess {
        editor.remove("theme")
      }
      // Synchronous commit of all the removals plus the version bump, so the next start skips this
      // step.
      editor.putInt("version_code", 2114000).commit()
    }
    // Renames widget-related keys by prefixing them with "app_widget_". Sort order strings are
    // converted to int codes 0–4 along the way.
    if (versionCode < 2314002) {
      val edits = prefs.all
      for ((key, value1) in edits) {
        // For example, a String value under "w_hash" moves to "app_widget_w_hash" and the old key
        // is deleted. Each entry is committed on its own.
        if (key.endsWith("_hash") && value1 is String) {
          prefs.edit().putString("app_widget_" + key, value1 as String).remove(key).commit()
        } else if (key.endsWith("_sort_order") && value1 is String) {
          // Stays 0 when no prefix matches, which is the same code used for date_created DESC.
          var value: Int = 0
          val item = value1 as String
          // Prefixes are tested in order and the first match wins. For example, "is_done ASC,
          // position ASC, date_modified DESC, …" matches only the last test and becomes 4.
          if (item.startsWith("is_done ASC, date_created DESC")) {
            value = 0
          } else if (value1.startsWith("is_done ASC, date_modified DESC")) {
            value = 1
          } else if (value1.startsWith("is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC")) {
            value = 2
          } else if (value1.startsWith("is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') DESC")) {
            value = 3
          } else if (value1.startsWith("is_done ASC, position ASC")) {
            value = 4
          }
          prefs.edit().putInt("app_widget_" + key, value).remove(key).commit()
        } else if (key.endsWith("_use_units") && value1 is Boolean) {
          prefs.edit().putBoolean("app_widget_" + key, value1 as Boolean).remove(key).commit()
        } else if (key.endsWith("_widget:theme")) {
          prefs.edit().remove(key).commit()
        }
      }
      prefs.edit().putInt("version_code", 2314002).commit()
    }
    // Only records the new version; no data is changed.
    if (versionCode < 2314017) {
      prefs.edit().putInt("version_code", 2314017).commit()
    }

    // set theme
    AppCompatDelegate.setDefaultNightMode(AppPreferences.getTheme(this))
    // observe app state
    val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
    lifecycle.addObserver(AppLifecycleObserver(applicationContext))
    processLifecycle = lifecycle
    // set locale
    locale = resolveLocale()
    // Registered on the Application, so it stays active for the life of the process. Each locale
    // change overwrites the companion field and then posts LocaleChangedEvent carrying the new
    // value.
    registerReceiver(object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        locale = resolveLocale()
        EventBus.getDefault().post(LocaleChangedEvent(locale))
      }
    }, IntentFilter(Intent.ACTION_LOCALE_CHANGED))

    // init workmanager
    val constraintsBuilder = Constraints.Builder()
    // All three constraints must hold at once: battery not low, charging, and connected to a
    // network.
    constraintsBuilder.setRequiresBatteryNotLow(true)
    constraintsBuilder.setRequiresCharging(true)
    constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
    // Repeats at most once per day.
    val zipWork: PeriodicWorkRequest = PeriodicWorkRequest.Builder(PeriodicWork::class.java, 1, TimeUnit.DAYS)
        .setConstraints(constraintsBuilder.build()).build()
    // KEEP leaves an already-enqueued job with this unique name untouched, so calling onCreate on
    // every launch does not restart its schedule.
    WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork("de.rensavio.android.ddd.work.PERIODIC", ExistingPeriodicWorkPolicy.KEEP, zipWork)

  }
}
