package de.rensavio.android.ddd.activity

import androidx.viewpager2.adapter.FragmentStateAdapter

internal class OnboardingPagerAdapter(activity: OnboardingActivity) :
    FragmentStateAdapter(activity) {

    /**
     * A constant 1, independent of any state of the activity.
     */
    override fun d(): Int = 1
}
