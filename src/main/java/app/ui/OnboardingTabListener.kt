/*
 * Toggles the onboarding controls when a tab is selected. Position 0 shows the tab strip and next
 * button and hides skip, while any other position hides those two and shows skip.
 */
package app.ui

import com.google.android.material.tabs.TabLayout
import de.rensavio.android.ddd.activity.OnboardingActivity
import util.InputUtils

class OnboardingTabListener(private val activity: OnboardingActivity) : TabLayout.OnTabSelectedListener {

	/**
	 * Only a selection changes visibility, so reselecting or leaving a tab keeps the current
	 * state.
	 */
	override fun onTabReselected(tab: TabLayout.Tab) {
		// Nothing to do
	}

	override fun onTabUnselected(tab: TabLayout.Tab?) {
		// Nothing to do
	}

	override fun onTabSelected(tab: TabLayout.Tab) {
		when (tab.position) {
			0 -> {
				InputUtils.show(activity.binding.tabLayout)
				InputUtils.show(activity.binding.nextButton)
				InputUtils.hide(activity.binding.skipButton)
			}
			else -> {
				InputUtils.hide(activity.binding.tabLayout)
				InputUtils.hide(activity.binding.nextButton)
				InputUtils.show(activity.binding.skipButton)
			}
		}
	}

}
