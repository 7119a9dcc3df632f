/*
 * Receives a token from a successful task and schedules UnregisterDeviceWork to run once with that
 * token as its input, and only while a network connection is available.
 */
package app.ui

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import com.google.android.gms.tasks.OnSuccessListener
import de.rensavio.android.ddd.activity.HomeActivity
import de.rensavio.android.ddd.work.UnregisterDeviceWork
import util.InputUtils

class EnqueueUnregisterDeviceWork(private val activity: HomeActivity) : OnSuccessListener<String> {

	override fun onSuccess(token: String) {
		val context = activity.applicationContext
		val work = OneTimeWorkRequestBuilder<UnregisterDeviceWork>()
			.setConstraints(
				Constraints.Builder()
					.setRequiredNetworkType(NetworkType.CONNECTED)
					.build()
			)
			.setInputData(
				workDataOf(
					"de.rensavio.android.ddd.extra.TOKEN" to token
				)
			)
			.build()
		// The worker has to read the token under the same key used above. The request is enqueued
		// under a fixed unique work name.
		InputUtils.enqueueUniqueWork(work, context, "de.rensavio.android.ddd.work.UNREGISTER_DEVICE")
	}

}
