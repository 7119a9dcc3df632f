/*
 * Builds the app's settings screen from a preference XML and wires each row to its behaviour.
 * onCreatePreferences inflates the rows, resolves the theme and assigns click listeners, many of
 * them small listener classes that get this fragment and an integer picking the action.
 * updateAccount and updateRemoveAds refresh the rows that depend on the stored login and purchase
 * state. Between onResume and onPause the fragment listens for shared-preference changes and
 * watches the sync work to fill the last-sync summary, while resetData checks for pending
 * background work before asking to confirm a reset.
 */
package app.onboarding

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.await
import app.quantity.parsing.AppPreferences
import app.quantity.parsing.PlusState
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import kotlinx.coroutines.launch

/**
 * Acts as its own shared-preference listener so that a change to the stored purchase state redraws
 * the remove-ads row while the screen is resumed.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each row is looked up lazily by key and may be null if the XML lacks that key, hence the
     * safe calls throughout; lazy keeps the first result, so the first access must come after
     * setPreferencesFromResource.
     */
    private val accountPreference by lazy { findPreference<Preference>(getString(R.string.pref_key_account)) }
    val lastSyncPreference by lazy { findPreference<Preference>(getString(R.string.pref_key_last_sync)) }
    val themePreference by lazy { findPreference<ListPreference>(getString(R.string.pref_key_theme)) }
    private val notificationsSettingsPreference by lazy {
        findPreference<Preference>(getString(R.string.pref_key_notifications_settings))
    }
    private val removeAdsPreference by lazy { findPreference<Preference>(getString(R.string.pref_key_remove_ads)) }
    private val rateAppPreference by lazy { findPreference<Preference>(getString(R.string.pref_key_rate)) }
    private val termsOfServicePreference by lazy {
        findPreference<Preference>(getString(R.string.pref_key_terms_of_service))
    }
    private val privacyPolicyPreference by lazy {
        findPreference<Preference>(getString(R.string.pref_key_privacy_policy))
    }
    private val sendCrashReportsPreference by lazy {
        findPreference<SwitchPreference>(getString(R.string.pref_key_send_crash_reports))
    }
    private val sendUsageDataPreference by lazy {
        findPreference<SwitchPreference>(getString(R.string.pref_key_send_usage_data))
    }
    private val feedbackPreference by lazy { findPreference<Preference>(getString(R.string.pref_key_feedback)) }
    private val resetPreference by lazy { findPreference<Preference>(getString(R.string.pref_key_reset)) }

    /** Returns true if the newest work for [uniqueWorkName] exists and has not succeeded. */
    private suspend fun isWorkPending(uniqueWorkName: String): Boolean {
        val workInfo = WorkManager.getInstance(requireContext()).getWorkInfosForUniqueWork(uniqueWorkName).await()
        // Only the first entry of the list is checked and an empty list gives false; any other
        // state, such as ENQUEUED, RUNNING, FAILED or CANCELLED, counts as pending.
        return workInfo.firstOrNull()?.let { it.state != WorkInfo.State.SUCCEEDED } ?: false
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so preference changes are handled only while the
        // screen is in front.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        updateAccount()
        WorkManager.getInstance(requireContext())
            .getWorkInfosForUniqueWorkLiveData("de.rensavio.android.ddd.work.SYNC_SHOPPING")
            .observe(this) { workInfo ->
                if (workInfo.any { it.state == WorkInfo.State.RUNNING }) {
                    lastSyncPreference?.summary = getText(R.string.syncing)
                } else if (AppPreferences.isLoggedIn(requireContext())) {
                    // A stored 0 means no sync has happened yet, so the summary is left as it was;
                    // when logged out it is not touched either, and updateAccount hides the row.
                    AppPreferences.getPreferences(requireContext()).getLong("lastSync", 0L)
                        .takeUnless { it == 0L }
                        ?.let { lastSync ->
                            lastSyncPreference?.summary = DateUtils.getRelativeDateTimeString(
                                requireContext(),
                                lastSync,
                                DateUtils.MINUTE_IN_MILLIS,
                                DateUtils.DAY_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_MONTH
                            )
                        }
                }
            }
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        // Undoes the observer registration made in onResume.
        WorkManager.getInstance(requireContext())
            .getWorkInfosForUniqueWorkLiveData("de.rensavio.android.ddd.work.SYNC_SHOPPING")
            .removeObservers(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // Sets the account rows before first display; onResume runs it again to pick up a login
        // made elsewhere.
        updateAccount()

        // Following the system dark mode is the default from API 29 on, while older devices fall
        // back to the battery-saver setting.
        val defaultTheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        } else {
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
        }
        themePreference?.setDefaultValue(defaultTheme)
        // A missing or non-numeric stored value falls back to the default. For example, on API 29
        // the default is -1 and its entry index is looked up; if it is absent the index is -1,
        // setValueIndex fails and runCatching absorbs it.
        val theme = themePreference?.value?.toIntOrNull() ?: run {
            val index = themePreference?.findIndexOfValue(defaultTheme.toString()) ?: -1
            runCatching { themePreference?.setValueIndex(index) }
            defaultTheme
        }
        setThemeSummary(theme)
        themePreference?.setOnPreferenceChangeListener { _, newValue ->
            val mode = (newValue as String).toInt()
            setThemeSummary(mode)
            AppCompatDelegate.setDefaultNightMode(mode)
            // Widgets are redrawn so they pick up the new night mode, which they read from the
            // stored setting: stored here, before the redraw.
            themePreference?.value = newValue
            // The widget refresh runs in the fragment's lifecycle scope and is cancelled if the
            // fragment is destroyed.
            lifecycleScope.launch {
                DenkstDuDaranWidgetProvider.updateAppWidgets(requireContext())
            }
            // Returning true lets the preference accept the new value.
            true
        }

        // The integer passed to each listener class selects which action that class runs for the
        // row.
        notificationsSettingsPreference?.onPreferenceClickListener = NotificationCrashPreferenceListener(this, 0)

        updateRemoveAds()

        rateAppPreference?.onPreferenceClickListener = MarketPreferenceListener(this, 2)
        termsOfServicePreference?.onPreferenceClickListener = TermsAnalyticsPreferenceListener(this, 0)
        privacyPolicyPreference?.onPreferenceClickListener = MarketPreferenceListener(this, 1)
        // A switch stores its new value before the click listener runs, so the listeners apply
        // the stored choice.
        sendCrashReportsPreference?.onPreferenceClickListener = NotificationCrashPreferenceListener(this, 1)
        sendUsageDataPreference?.onPreferenceClickListener = TermsAnalyticsPreferenceListener(this, 1)
        feedbackPreference?.setOnPreferenceClickListener {
            startActivity(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.feedback_email)))
            )
            true
        }
        resetPreference?.onPreferenceClickListener = NotificationCrashPreferenceListener(this, 2)
    }

    /**
     * The reset row's click, run by ResetDataCoroutine.
     */
    suspend fun resetData() {
                // Pending work is checked only when logged in; when logged out the confirmation
                // dialog appears straight away.
                if (AppPreferences.isLoggedIn(requireContext())) {
                    val syncPending = isWorkPending("de.rensavio.android.ddd.work.SYNC_SHOPPING")
                    val pushPending = isWorkPending("de.rensavio.android.ddd.work.PUSH_SUGGESTIONS")
                    // For example, if the sync is ENQUEUED and the push SUCCEEDED, syncPending is
                    // true, the sync-first dialog is shown and return skips the plain
                    // confirmation.
                    if (syncPending || pushPending) {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(R.string.sync_first)
                            .setMessage(R.string.unsynced_changes)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.sync_now) { _, _ ->
                                lastSyncPreference?.let { MarketPreferenceListener(this, 0).onPreferenceClick(it) }
                            }
                            .setNeutralButton(R.string.reset_anyway, RetryDialogListener())
                            .show()
                        return
                    }
                }
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.reset_app)
                    .setMessage(R.string.reset_question)
                    .setPositiveButton(android.R.string.ok, ConfirmDialogListener())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
    }

    fun updateAccount() {
        if (AppPreferences.isLoggedIn(requireContext())) {
            accountPreference?.apply {
                title = getString(R.string.account)
                // Shows the stored email; a missing email leaves the summary empty.
                summary = AppPreferences.getPreferences(requireContext()).getString("email", null)
                onPreferenceClickListener = null
            }
            lastSyncPreference?.isVisible = true
        } else {
            accountPreference?.apply {
                title = getString(R.string.add_account)
                summary = null
                onPreferenceClickListener = TermsAnalyticsPreferenceListener(this@SettingsFragment, 2)
            }
            lastSyncPreference?.isVisible = false
        }
        // Set in both branches, so the last-sync row can be tapped whenever it is visible.
        lastSyncPreference?.onPreferenceClickListener = MarketPreferenceListener(this, 0)
    }

    fun updateRemoveAds() {
        val preference = removeAdsPreference ?: return
        val context = requireContext()
        // An installed unlock app signed with the same key counts as a purchase
        val plusState = if (context.packageManager.checkSignatures(
                "de.rensavio.android.ddd",
                "de.rensavio.android.dddunlock"
            ) == PackageManager.SIGNATURE_MATCH
        ) {
            PlusState.PURCHASED
        } else {
            // With no stored state the text defaults to NOT_DETERMINED.
            PlusState.valueOf(
                AppPreferences.getPreferences(context).getString("plus_state", "NOT_DETERMINED") ?: "NOT_DETERMINED"
            )
        }
        // Only NOT_PURCHASED shows the row; PURCHASED and NOT_DETERMINED both hide it.
        preference.isVisible = plusState == PlusState.NOT_PURCHASED
    }

    fun setThemeSummary(theme: Int) {
        // The mode is matched by position between entryValues and entries; a mode not listed gives
        // index -1, get throws, and runCatching turns that into a null summary.
        val index = themePreference?.entryValues?.indexOf(theme.toString()) ?: -1
        themePreference?.summary = runCatching { themePreference?.entries?.get(index) }.getOrNull()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Purchase-state changes are the only key handled, so the row updates while the screen is
        // open; other keys, and a null key, are ignored.
        if (key == "plus_state") {
            updateRemoveAds()
        }
    }
}
