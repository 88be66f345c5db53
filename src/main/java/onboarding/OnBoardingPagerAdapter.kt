package onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Shows the onboarding pages in the order given.
 */
class OnBoardingPagerAdapter(manager: FragmentManager, val pages: ArrayList<Fragment>) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = pages.size

    /**
     * Returns the same instances every time, so pages must not be removed while the pager shows
     * them.
     */
    override fun getItem(position: Int) = pages[position]
}
