package onboarding

import androidx.lifecycle.ViewModel

/**
 * OnBoardingActivity's view model; it holds no state.
 */
class OnBoardingViewModel : ViewModel()
