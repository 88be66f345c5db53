package com.dornetor.controlmeister.ui.onboarding

import android.view.View
import android.widget.TextView
import app.applist.AppPreferences
import app.cast2.CastRenderer
import app.purchase.ErrorResult
import app.purchase.PurchaseAlreadyOwned
import app.utils.FragmentUtils
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.dornetor.controlmeister.Billing
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import app.home.HomeFragment
import onboarding.OnBoardingPagerAdapter
import onboarding.OnboardingPurchaseFragment
import onboarding.PurchaseOffersBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {
    /**
     * setup() drives the activity through create, start and resume, so its views and pager pages
     * exist before any check.
     */
    private fun start() = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()

    /**
     * This is the fragment at the pager's current position. The cast holds only while the pager
     * uses an OnBoardingPagerAdapter.
     */
    private fun OnBoardingActivity.page() =
        (binding.viewPager.adapter as OnBoardingPagerAdapter).pages[binding.viewPager.currentItem]

    private fun OnBoardingActivity.pressContinue() {
        // The click goes through the page's own view, as a tap would. Billing.idle() follows so
        // the checks after it see the state that billing work leaves.
        page().requireView().findViewById<View>(R.id.continue_button).performClick()
        Billing.idle()
    }

    /** Onboarding ended and the intent it started really opens the home screen's device list. */
    private fun OnBoardingActivity.startedHome(): Boolean {
        // nextStartedActivity takes the intent off Robolectric's queue, so a second call for the
        // same start returns false.
        val intent = shadowOf(this).nextStartedActivity ?: return false
        // Both must hold: the intent targets HomeActivity, and onboarding has finished itself.
        if (intent.component?.className != HomeActivity::class.java.name || !isFinishing) return false
        // Home is built from the captured intent, so it gets the same extras onboarding sent.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        Billing.idle()
        return home.supportFragmentManager.findFragmentById(R.id.fragment_container) is HomeFragment
    }

    @Test
    fun startsOnTheWelcomePageAndContinueWalksThePagesToHome() {
        // App-wide setup must be in place before the activity starts.
        assertTrue(AppPreferences.sharedPreferences != null && FragmentUtils.initialized)
        assertEquals(setOf("bold", "normal"), FragmentUtils.instance!!.fonts.keys)
        // The TLS pairing's client certificate, from the app's assets.
        assertEquals("CN=controlmeister remote", CastRenderer.clientCertificate!!.subjectX500Principal.name)
        val activity = start()
        assertEquals(0, activity.binding.viewPager.currentItem)
        assertEquals(activity.getString(R.string.onboarding_welcome_title),
            (activity.page().requireView() as android.view.ViewGroup).getChildAt(0).let { (it as TextView).text })

        // Two continues lead from the welcome page to the purchase page at index 2.
        activity.pressContinue()
        activity.pressContinue()
        assertTrue(activity.page() is OnboardingPurchaseFragment)
        // Closing the purchase page goes home without any purchase.
        activity.page().requireView().findViewById<View>(R.id.closeBTN).performClick()
        assertTrue(activity.startedHome())
    }

    @Test
    fun aStoredPurchaseSkipsAhead() {
        // commit() writes at once, so the flag is stored before the activity reads it.
        AppPreferences.getPrefs().edit().putBoolean("INAPPPURCHASE", true).commit()
        val activity = start()
        activity.pressContinue()
        activity.pressContinue()
        assertTrue(activity.startedHome())
    }

    @Test
    fun purchasePageShowsThePriceOffersAllPlansOnCancelAndGoesHomeOnSuccess() {
        val activity = start()
        // This jumps straight to the purchase page.
        activity.binding.viewPager.currentItem = 2
        Billing.idle()
        val page = activity.page() as OnboardingPurchaseFragment
        Billing.givePlans()
        assertEquals("Start at €1.99", page.binding.tvPrice.text.toString())

        // A cancelled purchase opens the offers sheet. single() fails if no sheet or more than one
        // is shown.
        Billing.update(BillingResponseCode.USER_CANCELED)
        val sheet = page.parentFragmentManager.fragments.filterIsInstance<PurchaseOffersBottomSheet>().single()
        assertEquals(listOf("€1.99 / week", "€19.99 / year", "€39.99/once"),
            listOf(sheet.binding.weeklyPrice, sheet.binding.yearlyPrice, sheet.binding.lifetimePrice).map { it.text.toString() })
        sheet.binding.lifetimeCard.performClick()
        assertEquals(activity.getString(R.string.buy_lifetime), sheet.binding.continueText.text)
        // The lifetime plan has no renewal, so its renewal text is hidden while keeping its space.
        assertEquals(View.INVISIBLE, sheet.binding.renewalText.visibility)
        sheet.binding.termsText.performClick()
        assertEquals("https://www.terms.example/terms-of-use", shadowOf(activity).nextStartedActivity.dataString)
        sheet.binding.continueText.performClick()
        Billing.idle()
        assertEquals("andlgcmpro003", page.selectedSku)
        // After continue the sheet is dismissed. It is either still being removed or already
        // detached.
        assertTrue(sheet.isRemoving || !sheet.isAdded)

        // Neither an error nor an already-owned result ends onboarding.
        Billing.update(BillingResponseCode.ERROR, "Play failed")
        assertEquals(ErrorResult("Play failed"), page.purchaseViewModel!!.result.value)
        Billing.update(BillingResponseCode.ITEM_ALREADY_OWNED)
        assertEquals(PurchaseAlreadyOwned, page.purchaseViewModel!!.result.value)
        assertFalse(activity.isFinishing)

        // Only a successful update that carries the purchase leads home.
        Billing.update(BillingResponseCode.OK, "", Billing.purchase("andlgcmpro003"))
        assertTrue(activity.startedHome())
    }
}
