/*
 * Holds the activity and the status code the dialog showed; a click saves the code through
 * StatusCodeCache first and only then posts a SendActivationEvent on the default EventBus, where
 * any registered subscriber receives it.
 */
package app.model

import android.app.Activity
import android.content.DialogInterface
import events.SendActivationEvent
import org.greenrobot.eventbus.EventBus

/**
 * Status dialog button: mutes the status for an hour, then asks the screen behind the dialog to
 * have the activation mail sent again.
 */
class ActivationLinkAction(private val activity: Activity, private val code: StatusCode) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        StatusCodeCache.saveStatusCode(activity, code)
        EventBus.getDefault().post(SendActivationEvent())
    }
}
