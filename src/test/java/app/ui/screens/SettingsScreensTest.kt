package app.ui.screens

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.applist.AppPreferences
import app.billing.PurchaseRepository
import app.ui2.SubscriptionFragment
import com.dornetor.controlmeister.Billing
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * JUnit builds a new instance for each test, so every test gets its own HomeActivity.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    // The home screen that the failed interstitial brings back comes first.
    private val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) }
    private val container = R.id.fragment_container

    /**
     * Adding to the back stack lets ib_close pop back to the previous screen. Billing.idle runs
     * the commit, which is not immediate.
     */
    private fun <F : Fragment> show(fragment: F) = fragment.also {
        activity.supportFragmentManager.beginTransaction().replace(container, it).addToBackStack(null).commit()
        Billing.idle()
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(container)

    /**
     * Searches the shown fragment's view by default. Pass null to search the whole window, where
     * the toolbar sits.
     */
    private fun click(id: Int, from: View? = shown()?.view) {
        (from ?: activity.window.decorView).findViewById<View>(id).performClick()
        Billing.idle()
    }

    /**
     * Each call takes the next started intent off the queue and returns null when none is left.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    /**
     * When the title is hidden the text is null, and toString turns it into the string "null".
     */
    private fun title() = activity.findViewById<TextView>(R.id.txt_toolbar_title).takeIf { it.isShown }?.text.toString()

    @Test
    fun settingsMenuRowsOpenTheirScreensAndCloseGoesBack() {
        val menu = show(MainMenuFragment())
        assertEquals("Settings", title())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ib_close).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_more_apps).visibility)
        val moreApps = menu.requireView().findViewById<TextView>(R.id.txt_launch_settings_more_information).text as Spanned
        assertEquals("See the rest of our Apps", moreApps.toString())
        val span = moreApps.getSpans(0, moreApps.length, ForegroundColorSpan::class.java).single()
        // The text has 24 characters. Index 19 is the space just before "Apps", so the colour
        // starts there.
        assertEquals(19, moreApps.getSpanStart(span))

        click(R.id.txt_launch_settings_remove_ads)
        assertEquals(PurchaseActivity::class.java.name, started().component!!.className)
        click(R.id.txt_launch_settings_more_information)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.tvremote", started().dataString)
        click(R.id.txt_launch_faq)
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en&gl=US", started().dataString)

        click(R.id.txt_launch_settings_contact_support)
        assertTrue(shown() is ContactSupportFragment)
        assertEquals("Contact support", title())
        // ib_close belongs to the activity's toolbar, not the fragment, so the lookup starts at
        // the window.
        click(R.id.ib_close, null)
        assertTrue(shown() === menu)

        click(R.id.txt_launch_settings_subscription)
        assertTrue(shown() is SubscriptionFragment)
        click(R.id.ib_close, null)
        assertTrue(shown() === menu)
    }

    @Test
    fun contactFormCatchesAnEmptyFieldAndSendsTheThreeByEmail() {
        val form = show(ContactSupportFragment()).binding
        form.email.setText("me@home.example")
        form.subject.setText("No sound")
        // Email and subject are filled but the message is empty. No intent goes out, and only the
        // empty field gets the error.
        click(R.id.txt_send_message)
        assertNull(started())
        assertEquals("Please fill in this field", form.message.error)
        assertNull(form.email.error)

        form.message.setText("The volume keys do nothing.")
        click(R.id.txt_send_message)
        val mail = started()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@vendor.example", mail.dataString)
        assertEquals("No sound", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is the message, then a blank line, then the sender's address.
        assertEquals("The volume keys do nothing.\n\nme@home.example", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun welcomeAcceptAndCloseDismissIt() {
        for (button in listOf(R.id.txt_accept, R.id.ib_close)) {
            val welcome = show(WelcomeFragment())
            assertEquals("Welcome", title())
            // Accept is searched for inside the welcome's own view, close inside the toolbar.
            click(button, if (button == R.id.ib_close) null else welcome.view)
            // Either button must leave the manager with no fragments at all.
            assertTrue(!welcome.isAdded && activity.supportFragmentManager.fragments.isEmpty())
        }
    }

    @Test
    fun subscriptionShowsVersionAndTheOwnedPlanOrNone() {
        val unpaid = show(SubscriptionFragment()).binding
        assertEquals("Version 1.0 Build 1", unpaid.versionText.text.toString())
        // Nothing is known before billing answers.
        assertEquals("", unpaid.statusText.text.toString())
        assertEquals(View.GONE, unpaid.subscriptionButton.visibility)

        // Each answer covers one product type, and both types are answered before the status is
        // read.
        fun answer(type: List<String>, vararg skus: String) {
            // Response code 0 is BillingResponseCode.OK.
            Billing.repository.onQueryPurchasesResponse(Billing.result(0), skus.map { Billing.purchase(it) }, type)
            Billing.idle()
        }
        answer(PurchaseRepository.SUBSCRIPTIONS, "andlgcmpro002")
        answer(PurchaseRepository.LIFETIME)
        assertEquals("Yearly subscription", unpaid.statusText.text.toString())
        // Owning a plan is also saved in prefs under INAPPPURCHASE.
        assertTrue(AppPreferences.getPrefs().getBoolean("INAPPPURCHASE", false))

        // A screen created after the purchase shows the manage button that the unpaid screen hid.
        val paid = show(SubscriptionFragment()).binding
        assertEquals(View.VISIBLE, paid.subscriptionButton.visibility)
        paid.subscriptionButton.performClick()
        assertTrue(started().dataString!!.startsWith("https://play.google.com/store/account/subscriptions"))

        // The plan was cancelled: the next answer no longer lists it.
        answer(PurchaseRepository.SUBSCRIPTIONS)
        assertEquals("No subscription", paid.statusText.text.toString())
    }
}
