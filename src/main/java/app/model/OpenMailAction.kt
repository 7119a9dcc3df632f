/*
 * Holds the activity and the status code the dialog showed; a click always saves the code through
 * StatusCodeCache, even when no mail app can be started afterwards.
 */
package app.model

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import util.InputUtils

/**
 * Status dialog button: mutes the status for an hour, then opens the mail app, where the
 * activation mail waits; without a mail app nothing opens.
 */
class OpenMailAction(private val activity: Activity, private val code: StatusCode) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        StatusCodeCache.saveStatusCode(activity, code)
        // The selector intent launches the main screen of an app in the e-mail category, not a
        // compose screen.
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
        // startActivity throws ActivityNotFoundException when nothing handles the intent, so it is
        // called only after this check.
        if (InputUtils.canResolveIntent(activity, intent)) {
            activity.startActivity(intent)
        }
    }
}
