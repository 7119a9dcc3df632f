/*
 * Wraps the settings fragment as a suspend function of a CoroutineScope; invoking it ignores the
 * scope it is given and calls resetData on the fragment.
 */
package app.onboarding

import kotlinx.coroutines.CoroutineScope

/**
 * The reset row's click: runs SettingsFragment.resetData in the fragment's scope.
 */
class ResetDataCoroutine(private val fragment: SettingsFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.resetData()
    }
}
