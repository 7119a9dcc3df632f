/*
 * Dismisses the onboarding snackbar, marks the app offline in AppPreferences, then has the
 * activity enqueue the suggestion sync.
 */
package app.ui

import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.activity.OnboardingActivity
import kotlinx.coroutines.CoroutineScope

class OnboardingNoThanksJob(private val activity: OnboardingActivity) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		activity.dismissSnackbar()
		AppPreferences.setOffline(activity, true)
		activity.enqueueSuggestionSync()
	}

}
