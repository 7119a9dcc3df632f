/*
 * Base activity that turns EventBus events about account activation and sync status into snackbar
 * messages and a status dialog, and listens only between onResume and onPause. Sending an
 * activation mail runs on the IO dispatcher and posts a sticky ActivationCallbackEvent carrying
 * the HTTP code. The main-thread sticky subscriber maps that code to a message, runs
 * ShowSnackbarCoroutine with it once the activity is started, and removes the event so it is
 * handled once. A finger-down outside a shown snackbar dismisses it.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.api.Api
import app.ui2.StatusDialog
import events.ActivationCallbackEvent
import events.SendActivationEvent
import events.SyncStatusEvent
import app.quantity.parsing.AppPreferences
import util.InputUtils
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Credentials
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * A null value means there is nothing for dismissSnackbar or dispatchTouchEvent to dismiss.
     */
    var snackbar: Snackbar? = null

    fun dismissSnackbar() {
        snackbar?.let { snack ->
            if (!snack.isShown) return@let
            // Dismisses only while the snackbar is shown.
            snack.dismiss()
        }
    }

    final override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        snackbar?.let { snack ->
            if (!snack.isShown) return@let
            // Only a finger-down outside the snackbar's view dismisses it, and the event is still
            // passed on below, so the same touch also reaches the screen.
            if (event.actionMasked == MotionEvent.ACTION_DOWN &&
                    !InputUtils.isTouchInside(snack.view, event))
                snack.dismiss()
        }

        return super.dispatchTouchEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onActivationCallbackEvent(event: ActivationCallbackEvent) {
        // For example, code 204 picks activation_sent, 409 picks user_already_activated, and 500
        // falls to error_unexpected.
        val message = when(event.code) {
            409 -> R.string.user_already_activated
            204 -> R.string.activation_sent
            else -> R.string.error_unexpected
        }

        lifecycleScope.launchWhenStarted { ShowSnackbarCoroutine(this@BaseActivity, message).run() }

        // Removing the sticky event keeps the next register in onResume from delivering the same
        // result again.
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe
    fun onSendActivationEvent(event: SendActivationEvent): Job {
        return lifecycleScope.launch(Dispatchers.IO) {
            // A missing access token throws inside runCatching, so it ends in onFailure with
            // error_unexpected instead of escaping the coroutine.
            runCatching {
                Api.api
                        .sendActivationMail(Credentials.basic(
                                InputUtils.getUserName(this@BaseActivity),
                                AppPreferences.getAccessToken(applicationContext)
                                ?: throw IllegalStateException("Invalid access token")))
            }.onSuccess {
                // The code goes back through the bus as a sticky event, so
                // onActivationCallbackEvent receives it on the main thread, even if the activity
                // registers again later.
                EventBus.getDefault().postSticky(ActivationCallbackEvent(it.code()))
            }.onFailure {
                val message = if (it is IOException) R.string.error_network
                else R.string.error_unexpected
                lifecycleScope.launchWhenStarted { ShowSnackbarCoroutine(this@BaseActivity, message).run() }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSyncStatusEvent(event: SyncStatusEvent) {
        // The preference stores an epoch-millisecond time per status code; the dialog shows only
        // once that time has passed, and a missing entry reads as 0, so it shows.
        if (AppPreferences.getPreferences(this)
                        .getLong("status_code_${event.statusCode.code}", 0) <
                System.currentTimeMillis()) {
            StatusDialog()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable("de.rensavio.android.ddd.extra.STATUS_CODE", event.statusCode)
                            putString("de.rensavio.android.ddd.extra.TITLE", event.title)
                            putCharSequence("de.rensavio.android.ddd.extra.MESSAGE", event.message)
                            putString("de.rensavio.android.ddd.extra.EMAIL", event.email)
                        }
                        // Not cancelable, so the user cannot dismiss it with back or an outside
                        // tap.
                        isCancelable = false
                    }.show(supportFragmentManager, "l")
        }

        // Removed whether or not the dialog was shown.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // Paired with register(this) in onResume, so events arrive only while the screen is resumed.
        EventBus.getDefault().unregister(this)
    }

    final override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
