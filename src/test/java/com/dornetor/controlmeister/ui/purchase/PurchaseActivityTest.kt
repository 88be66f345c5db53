package com.dornetor.controlmeister.ui.purchase

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import app.applist.AppPreferences
import app.utils.FragmentUtils
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.dornetor.controlmeister.Billing
import com.dornetor.controlmeister.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()

    private fun rows(): List<View> {
        // The list is measured unspecified and laid out at 480×2000 px, so the RecyclerView builds
        // its rows without a window. That height fits all three rows.
        activity.binding.recyclerView.run { measure(0, 0); layout(0, 0, 480, 2000) }
        return (0 until activity.binding.recyclerView.childCount).map { activity.binding.recyclerView.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * This is false when the flag was never written.
     */
    private fun paid() = AppPreferences.getPrefs().getBoolean("INAPPPURCHASE", false)

    @Test
    fun listsThePlansWithBillingPricesAndSelectsOne() {
        Billing.givePlans()
        val rows = rows()
        assertEquals(listOf("Weekly", "Yearly", "Lifetime"), rows.map { it.text(R.id.title) })
        assertEquals(listOf("€1.99 / week", "€19.99 / year", "€39.99 once"), rows.map { it.text(R.id.price) })
        // The first plan starts selected.
        assertEquals(listOf(true, false, false), rows.map { it.isSelected })
        // The registered fonts reach the screen's text.
        assertTrue(FragmentUtils.instance!!.fonts.containsValue(activity.binding.title.typeface))

        // Rows bound again keep only their new binding's observers.
        val observers = (activity.lifecycle as LifecycleRegistry).observerCount
        rows[2].performClick()
        rows()
        // An equal count means rebinding dropped the old rows' observers.
        assertEquals(observers, (activity.lifecycle as LifecycleRegistry).observerCount)
        assertEquals("andlgcmpro003", activity.productId)
        assertEquals(View.INVISIBLE, activity.binding.priceNote.visibility)
        assertEquals(activity.getString(R.string.buy_lifetime), activity.binding.actionButton.text)
        assertEquals(listOf(false, false, true), rows().map { it.isSelected })
    }

    @Test
    fun purchaseUpdatesGiveTheirResultAndOnlySuccessStoresIt() {
        Billing.givePlans()
        activity.binding.purchaseButton.performClick()
        Billing.idle()
        // This is the baseline, so only toasts raised after the purchase click are counted.
        val toasts = ShadowToast.shownToastCount()

        // A cancel shows no toast.
        Billing.update(BillingResponseCode.USER_CANCELED)
        assertEquals(toasts, ShadowToast.shownToastCount())
        Billing.update(BillingResponseCode.ERROR, "Play failed")
        assertEquals("Play failed", ShadowToast.getTextOfLatestToast())
        Billing.update(BillingResponseCode.ITEM_ALREADY_OWNED, "Owned")
        // Neither already-owned nor a purchase with state 4 stores the flag or closes the screen.
        Billing.update(BillingResponseCode.OK, "", Billing.purchase("andlgcmpro004", state = 4))
        assertFalse(paid() || activity.isFinishing)

        Billing.update(BillingResponseCode.OK, "", Billing.purchase("andlgcmpro004"))
        assertTrue(paid() && activity.isFinishing)
    }

    @Test
    fun termsAndPrivacyLinksOpenTheirPages() {
        activity.binding.restoreText.performClick()
        activity.binding.termsText.performClick()
        // Each call takes the most recently started intent, so reversing restores click order.
        val opened = List(2) { shadowOf(activity).nextStartedActivity }.reversed()
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.map { it.action })
        assertEquals(listOf("https://www.vendor.example/terms-of-use", "https://docs.vendor.example/Privacy+Policy.pdf"),
            opened.map { it.dataString })
    }
}
