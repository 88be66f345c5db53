package onboarding

import androidx.fragment.app.FragmentManager
import com.dornetor.controlmeister.ui.onboarding.OnBoardingActivity

/**
 * Registered by OnBoardingActivity on its fragment manager; the onboarding keeps no back stack of
 * its own, so a change needs no action.
 */
class OnBackStackListener(val activity: OnBoardingActivity) : FragmentManager.OnBackStackChangedListener {
    /**
     * Does nothing and never reads activity.
     */
    override fun onBackStackChanged() {}
}
