/*
 * Holds the activity and the status code the dialog showed; a click saves the code through
 * StatusCodeCache and then starts ChangeEmailActivity from that activity, which is also the
 * Intent's context.
 */
package app.model

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import de.rensavio.android.ddd.activity.ChangeEmailActivity

/**
 * Status dialog button: mutes the status for an hour, then opens the change-e-mail screen.
 */
class ChangeEmailAction(private val activity: Activity, private val code: StatusCode) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        StatusCodeCache.saveStatusCode(activity, code)
        activity.startActivity(Intent(activity, ChangeEmailActivity::class.java))
    }
}
