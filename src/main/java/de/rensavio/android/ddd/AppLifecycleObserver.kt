/*
 * Listens on the default EventBus only between process ON_START and ON_STOP. When an AppResetEvent
 * arrives, it reopens HomeActivity in a new, cleared task with the event attached, then terminates
 * the process.
 */
package de.rensavio.android.ddd

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import de.rensavio.android.ddd.activity.HomeActivity

import events.AppResetEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppLifecycleObserver(val context: Context) : LifecycleObserver {

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onStart() {
    // Events posted while the process is stopped do not reach this subscriber.
    EventBus.getDefault().register(this)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onStop() {
    EventBus.getDefault().unregister(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onAppResetEvent(event: AppResetEvent): Intent {
    val intent = Intent(context, HomeActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra("de.rensavio.android.ddd.extra.APP_RESET_EVENT", event)
    context.startActivity(intent)
    // Exits right after startActivity, so the relaunched activity starts in a fresh process.
    Runtime.getRuntime().exit(0)
    return intent
  }
}
