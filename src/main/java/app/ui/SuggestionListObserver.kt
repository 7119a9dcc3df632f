package app.ui

import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.SuggestionItemsActivity
import de.rensavio.android.ddd.entity.SuggestionList

internal class SuggestionListObserver(
    private val activity: SuggestionItemsActivity
): Function1<SuggestionList?, Unit> {
    override fun invoke(suggestionList: SuggestionList?) {
        // A null list closes the screen.
        if (suggestionList == null) {
            activity.finish()
            return
        }

        // Set the toolbar title to the name of the suggestion list
        val toolbarTitle = suggestionList.name
        activity.binding.toolbar.title = if (suggestionList.prime) {
            // Only the prime list falls back to the default name when empty; other lists show
            // their name even if it is empty.
            toolbarTitle.takeIf { it.isNotEmpty() } ?: activity.getText(R.string.default_name)
        } else {
            toolbarTitle
        }

        // Only allow toggling the SuggestionList on if it is not set as the "prime" list.
        // While the "prime" list is active it cannot be disabled.
        activity.binding.switchView.apply {
            if (suggestionList.prime) {
                isChecked = true
                isEnabled = false
            } else {
                if (isChecked != suggestionList.enabled) {
                    // The listener is detached so the programmatic change is not handled as a user
                    // toggle.
                    setOnCheckedChangeListener(null)
                    isChecked = suggestionList.enabled
                    // Skips the toggle animation for a state that was set in code.
                    jumpDrawablesToCurrentState()
                }
                // Reattached on every update after the state is in sync.
                setOnCheckedChangeListener(SuggestionSwitchListener(this, activity))
                isEnabled = true
            }
        }
    }
}
