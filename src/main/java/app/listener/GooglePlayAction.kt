/*
 * A dialog click listener that builds a market: view intent for this app's package and starts it
 * only when InputUtils reports that the intent can be resolved.
 */
package app.listener

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import util.InputUtils

/**
 * Dialog button that opens the app's page in the store app; without a store app nothing opens.
 */
class GooglePlayAction(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        if (InputUtils.canResolveIntent(activity, intent)) {
            // startActivity would throw ActivityNotFoundException for an intent that nothing
            // handles.
            activity.startActivity(intent)
        }
    }
}
