package onboarding

import com.dornetor.controlmeister.R
import observers.BaseFragment

/**
 * The second onboarding page; its Continue button calls OnBoardingActivity.onBoardingPageButton.
 */
class FeaturesPageFragment : BaseFragment(R.layout.fragment_onboarding_features)
