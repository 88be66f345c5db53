/*
 * Runs the onboarding flow. onCreate inflates the layout, keeps its root and ViewPager in a
 * FragmentUtils holder stored in binding, and gives the pager three pages. onBoardingPageButton
 * reacts to the continue button by moving the pager forward, and it ends by starting HomeActivity
 * and finishing this activity. A stored INAPPPURCHASE flag lets the flow skip the purchase page.
 * The pager is reached by casting binding.target to ViewPager, so binding must be set in onCreate
 * before any button press.
 */
package com.dornetor.controlmeister.ui.onboarding

import app.applist.AppPreferences

import app.utils.FragmentUtils

import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity

import onboarding.FeaturesPageFragment
import onboarding.OnBackStackListener
import onboarding.OnBoardingPagerAdapter
import onboarding.OnBoardingViewModel
import onboarding.OnboardingPurchaseFragment
import onboarding.WelcomePageFragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager

/**
 * Shows the onboarding screens of the app.
 */
class OnBoardingActivity : AppCompatActivity() {
    /**
     * Set in onCreate with the pager as its target, and the button handler casts it back.
     */
    lateinit var binding: FragmentUtils

    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * Clicks from any other view id do nothing. For example, on page 1 with INAPPPURCHASE true,
     * the app goes to HomeActivity and page 2 is never shown; with false, the pager moves to page
     * 2.
     */
    fun onBoardingPageButton(view: View) {
        when (view.id) {
            R.id.continue_button -> {
                // Pages step forward in order, 0 to 1 to 2, and the last page goes on to
                // HomeActivity.
                when ((binding.target as ViewPager).currentItem) {
                    0 -> (binding.target as ViewPager).currentItem = 1
                    1 -> {
                        // A missing flag reads as false, but sharedPreferences itself must already
                        // be set by CMApplication, or the !! throws.
                        if (AppPreferences.sharedPreferences!!.getBoolean("INAPPPURCHASE", false) == true)
                            // finish() runs after startActivity returns, so onboarding leaves the
                            // back stack and going back from home does not return here.
                            startActivity(Intent(this@OnBoardingActivity, HomeActivity::class.java))
                                .also { finish() }
                        else
                            (binding.target as ViewPager).currentItem = 2
                    }
                    2 -> startActivity(
                        Intent(
                            this@OnBoardingActivity,
                            HomeActivity::class.java
                        )
                    ).also { finish() }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_onboarding, null, false)
        val pager: ViewPager? = ViewBindings.findChildViewById(view, R.id.viewPager)
        // Fails at once with the resource name of the pager id, rather than carrying on with a
        // null pager.
        if (pager == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.viewPager))
            )
        }
        // The root of activity_onboarding is cast to ConstraintLayout, so any other root type
        // throws ClassCastException.
        val layout = view as ConstraintLayout
        binding = FragmentUtils(layout, pager)

        setContentView(layout)

        val viewModel =
            ViewModelProvider(this@OnBoardingActivity).get(OnBoardingViewModel::class.java)

        window.statusBarColor = getColor(R.color.tabIndicatorColor)

        supportFragmentManager.also {

            // The list order sets the page indexes 0, 1 and 2 that onBoardingPageButton switches
            // on: welcome, features, then purchase.
            val fragmentList = arrayListOf<Fragment>(
                WelcomePageFragment(),
                FeaturesPageFragment(),
                OnboardingPurchaseFragment()
            )
            val adapter = OnBoardingPagerAdapter(supportFragmentManager, fragmentList)
            (binding.target as ViewPager).adapter = adapter

            // The listener gets this activity and is called on every back stack change of the
            // support fragment manager.
            it.addOnBackStackChangedListener(OnBackStackListener(this@OnBoardingActivity))
        }
    }
}
