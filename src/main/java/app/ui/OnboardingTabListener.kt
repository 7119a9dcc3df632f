package app.ui

import app.util.InputUtils
import com.google.android.material.tabs.TabLayout
import de.rensavio.android.ddd.activity.OnboardingActivity

class OnboardingTabListener(private val activity: OnboardingActivity) : TabLayout.d_2 {

	override fun a(tab: TabLayout.f) {
		// Nothing to do
	}

	override fun b(tab: TabLayout.f?) {
		// Nothing to do
	}

	override fun c(tab: TabLayout.f) {
		// The first tab shows the tabs and next button; every later tab hides them and shows only
		// skip.
		when (tab.d) {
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
