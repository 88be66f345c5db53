package onboarding

import com.dornetor.controlmeister.R
import observers.BaseFragment

/**
 * The first onboarding page; its Continue button calls OnBoardingActivity.onBoardingPageButton.
 */
class WelcomePageFragment : BaseFragment(R.layout.fragment_onboarding_welcome)
