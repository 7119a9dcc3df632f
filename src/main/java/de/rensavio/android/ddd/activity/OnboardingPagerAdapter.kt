package de.rensavio.android.ddd.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.onboarding.SignInPageFragment
import app.onboarding.UserBenefitFragment

internal class OnboardingPagerAdapter(activity: OnboardingActivity) :
    FragmentStateAdapter(activity) {

    /**
     * A constant 2, independent of any state of the activity.
     */
    override fun getItemCount(): Int = 2

    /**
     * The sign-in page comes first; the next page tells what an account brings.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) SignInPageFragment() else UserBenefitFragment()
}
