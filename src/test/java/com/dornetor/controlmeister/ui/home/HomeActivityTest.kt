package com.dornetor.controlmeister.ui.home

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import app.applist.AppPreferences
import app.cast2.BaseRenderer
import app.cast2.LoopbackTv
import app.cast2.RokuRenderer
import app.cast2.UdapRenderer
import app.discovery.RendererManager
import app.evvivia.EvviViaFragment
import app.home.HomeFragment
import app.ui.screens.MainMenuFragment
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.dornetor.controlmeister.Billing
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.devices.MediaRendererServiceImpl
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import consent.ConsentRuntime
import org.fourthline.cling.model.meta.DeviceDetails
import org.fourthline.cling.model.meta.ManufacturerDetails
import org.fourthline.cling.model.meta.ModelDetails
import org.fourthline.cling.model.meta.RemoteDevice
import org.fourthline.cling.model.meta.RemoteDeviceIdentity
import org.fourthline.cling.model.types.DeviceType
import org.fourthline.cling.model.types.UDN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import receiver.ConnectivityReceiver
import java.net.URL
import java.time.Duration

/**
 * The renderer manager and the global MediaRouter outlive a single test, so tearDown resets both.
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs get() = AppPreferences.getPrefs()
    private var tv: LoopbackTv? = null

    @After
    fun tearDown() {
        // Stops the loopback server so its port and thread don't carry into the next test.
        tv?.stop()
        RendererManager.getInstance().run { clear(); setRenderer(null) }
        idle()
        MediaRouter.resetGlobalRouter()
    }

    /**
     * Moves the main looper clock ahead. With 0 it runs only what is already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The 600 ms let start-up's delayed tasks run before the test acts.
     */
    private fun start() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle(600) }

    private fun HomeActivity.home() = supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment

    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun HomeActivity.rows(): List<View> {
        // A RecyclerView that is not attached has no children until it is measured and laid out.
        // 480×2000 leaves room for every row.
        val list = home().binding.recyclerView.apply { measure(0, 0); layout(0, 0, 480, 2000) }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun device(base: String, name: String, maker: String, type: DeviceType) = RemoteDevice(
        RemoteDeviceIdentity(UDN("uuid:$name"), URL("$base/dd.xml")), type,
        DeviceDetails(null, name, ManufacturerDetails(maker, null), ModelDetails("$maker model", null, "1", null))
    )

    /** A Roku on loopback, which answers every request. */
    private fun roku(): RokuRenderer {
        tv = LoopbackTv("127.0.0.1", 0) { _, _ -> 200 to ByteArray(0) }
        // The renderer points at tv.base, not a fixed port, so it reaches the server just started.
        return RokuRenderer(device(tv!!.base, "Bedroom", "Roku", DeviceType("roku-com", "player", 1)))
    }

    private fun lg() = UdapRenderer(device("http://127.0.0.1:9", "Living room", "LG Electronics", DeviceType("schemas-upnp-org", "MediaRenderer", 1)))

    /**
     * Key requests arrive on the server's thread, so this polls the wall clock for up to 10 s. It
     * then fails and lists what was heard.
     */
    private fun waitForKeys(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (tv!!.sent("POST /keypress/").size < count) {
            check(System.currentTimeMillis() < end) { "the TV heard ${tv!!.requests}" }
            Thread.sleep(20)
        }
    }

    /**
     * Paying means both the pref flag and a lifetime purchase update.
     */
    private fun paid() {
        prefs.edit().putBoolean("INAPPPURCHASE", true).commit()
        Billing.update(BillingResponseCode.OK, "", Billing.purchase("andlgcmpro003"))
    }

    /**
     * Presses a remote key through a new View that carries the key's id.
     */
    private fun HomeActivity.press(id: Int) = remoteButton(View(this).apply { this.id = id })

    @Test
    fun startsOnTheDeviceListShowingTheRenderersFound() {
        RendererManager.getInstance().addRenderer(lg())
        val activity = start()
        assertTrue(activity.shown() is HomeFragment)
        assertEquals(activity.getString(R.string.app_name), activity.findViewById<TextView>(R.id.title).text)
        activity.home().binding.actionImage.performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        RendererManager.getInstance().addRenderer(roku())
        idle()
        // Rows keep the order in which the renderers were added.
        assertEquals(listOf("Living room", "Bedroom"), activity.rows().map { it.findViewById<TextView>(R.id.title).text.toString() })
        // The bar's settings button opens the settings.
        activity.findViewById<View>(R.id.btnPrefs).performClick()
        idle()
        assertTrue(activity.shown() is MainMenuFragment)
    }

    @Test
    fun refreshSearchesAgainWithTheSpinnerUntilItEnds() {
        RendererManager.getInstance().addRenderer(lg())
        val service = Robolectric.setupService(MediaRendererServiceImpl::class.java).onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaRendererServiceImpl::class.java), service)
        val activity = start()
        activity.findViewById<View>(R.id.refreshButton).performClick()
        val spinner = activity.findViewById<ImageView>(R.id.loadingIcon)
        assertEquals(View.VISIBLE, spinner.visibility)
        // While searching, the list dims to half and the manager is emptied.
        assertEquals(0.5f, activity.home().binding.root.alpha)
        assertTrue(RendererManager.getInstance().renderers.isEmpty())
        // 6 s of looper time is enough for the search to end.
        idle(6000)
        assertEquals(View.GONE, spinner.visibility)
        assertEquals(1f, activity.home().binding.root.alpha)
    }

    @Test
    fun pickingADeviceUnpaidOpensThePurchaseScreenPaidThePairingOrTheRokuRemote() {
        RendererManager.getInstance().addRenderer(lg())
        var activity = start()
        activity.rows()[0].performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Unpaid, picking a device makes no renderer active.
        assertNull(RendererManager.activeRenderer())

        paid()
        activity = start()
        activity.rows()[0].performClick()
        // Before this TV's refusal takes the pairing screen away again.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals("Living room", RendererManager.activeRenderer()!!.friendlyName)
        assertEquals("ConnectionFragment", activity.shown()!!.tag)

        val roku = roku()
        // Cleared first so that the only row is the loopback renderer.
        RendererManager.getInstance().run { clear(); setRenderer(null); addRenderer(roku) }
        activity = start()
        activity.rows()[0].performClick()
        idle()
        assertEquals(roku, RendererManager.activeRenderer())
        val remote = activity.shown()
        assertEquals("RemoteFragment", remote!!.tag)
        // The lit Remote tab, tapped again, keeps the remote that shows.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_remote
        idle()
        assertSame(remote, activity.shown())
    }

    @Test
    fun aRokuThatDoesNotAnswerGetsTheReconnectScreenThenTheRemoteOrTheHomeWithItsHelp() {
        paid()
        var answering = false
        // Answers 500 until answering flips to true, which the server's thread reads on each
        // request.
        tv = LoopbackTv("127.0.0.1", 0) { _, _ -> (if (answering) 200 else 500) to ByteArray(0) }
        val roku = RokuRenderer(device(tv!!.base, "Bedroom", "Roku", DeviceType("roku-com", "player", 1)))
        RendererManager.getInstance().addRenderer(roku)
        var activity = start()
        activity.rows()[0].performClick()
        idle()
        assertEquals("ReconnectingFragment", activity.shown()!!.tag)
        answering = true
        // The Roku's own check, every 2 s on its thread, finds it answering.
        idle(2000)
        val end = System.currentTimeMillis() + 10_000
        // reachable is set on the renderer's own thread, so the test waits on the wall clock
        // before idling the looper.
        while (!roku.reachable && System.currentTimeMillis() < end) Thread.sleep(20)
        idle(1000)
        assertEquals("RemoteFragment", activity.shown()!!.tag)

        // One that stays silent for 10 s of the wall clock: the home screen with the Roku help.
        val silent = RokuRenderer(device("http://127.0.0.1:9", "Den", "Roku", DeviceType("roku-com", "player", 1)))
        RendererManager.getInstance().run { clear(); setRenderer(null); addRenderer(silent) }
        activity = start()
        activity.rows()[0].performClick()
        idle()
        assertEquals("ReconnectingFragment", activity.shown()!!.tag)
        // This sleep alone makes the test last over 10 s.
        Thread.sleep(10_000)
        idle(1000)
        val home = activity.shown() as HomeFragment
        assertTrue(home.childFragmentManager.findFragmentByTag("RokuSettingsHelpBottomSheet2") != null)
    }

    @Test
    fun everyFifthKeyOpensTheUpsellWhoseBuyTextOpensThePurchaseScreen() {
        val activity = start()
        RendererManager.getInstance().setRenderer(roku())
        // Four presses keep the home screen, and the fifth opens the upsell.
        repeat(4) { activity.press(R.id.up) }
        idle()
        assertTrue(activity.shown() is HomeFragment)
        activity.press(R.id.down)
        idle()
        val upsell = activity.shown() as EvviViaFragment
        waitForKeys(5)
        // All five keys reach the TV in order, including the one that opened the upsell.
        assertEquals(listOf("Up", "Up", "Up", "Up", "Down"), tv!!.sent("POST /keypress/").map { it.substringAfterLast('/') })
        upsell.binding.evviViaTextView.performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPurchaserGetsNoAdAndIsNotAskedForConsentBeforeBillingAnswers() {
        prefs.edit().putBoolean("INAPPPURCHASE", true).commit()
        val activity = start()
        assertTrue(prefs.getBoolean("INAPPPURCHASE", false))
        assertEquals(View.GONE, activity.home().binding.adContainer.visibility)
        assertEquals(0, activity.home().binding.adContainer.childCount)
        // No consent status was stored, so consent was never asked for.
        assertFalse(ConsentRuntime.from(app).informationProvider.get().store.preferences.contains("consent_status"))
    }

    @Test
    fun aBannerIsTriedOnlyAfterConsent() {
        var activity = start()
        assertEquals(0, activity.home().binding.adContainer.childCount)
        // The default is true, so false here means the flag was written as false.
        assertFalse(prefs.getBoolean("CONSENTGIVEN", true))

        // The status is written before a new activity starts, and that start then loads a banner.
        ConsentRuntime.from(app).informationProvider.get().store.preferences.edit().putInt("consent_status", 3).commit()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        assertTrue(activity.home().binding.adContainer.getChildAt(0) is AdView)
        // The ad service can't be reached, and a failed banner asks for consent again.
        assertFalse(prefs.getBoolean("CONSENTGIVEN", true))
    }

    @Test
    fun theReviewIsAskedForAtTheConfiguredCount() {
        // Set to 2, the review is asked for on the second channel change and not again on the
        // third.
        Firebase.remoteConfig.setDefaultsAsync(mapOf("review_trigger_channels_changed" to 2))
        val activity = start()
        RendererManager.getInstance().setRenderer(roku())
        // Requests are counted from PlayCore's log lines.
        val asked = { ShadowLog.getLogsForTag("PlayCore").count { it.msg.contains("requestInAppReview") } }
        activity.press(R.id.channelUp)
        assertEquals(0, asked())
        activity.press(R.id.channelDown)
        assertEquals(1, asked())
        activity.press(R.id.channelUp)
        assertEquals(1, asked())
    }

    @Test
    fun theVolumeKeysReachTheCurrentRenderer() {
        val activity = start()
        RendererManager.getInstance().setRenderer(roku())
        // True means the activity handled the key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        waitForKeys(2)
        assertEquals(listOf("VolumeUp", "VolumeDown"), tv!!.sent("POST /keypress/").map { it.substringAfterLast('/') })
    }

    @Test
    fun theSuggestionIsPostedTwoDaysAfterInstallAndOpeningItClearsTheInstallTime() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // 47 h is one hour short of two days, so nothing is posted.
        prefs.edit().putLong("INSTALL_TIME", System.currentTimeMillis() - 47 * 3600 * 1000L).commit()
        start()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(0, notifications.allNotifications.size)

        // 49 h is past two days, so the next start posts exactly one notification.
        prefs.edit().putLong("INSTALL_TIME", System.currentTimeMillis() - 49 * 3600 * 1000L).commit()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val posted = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.remote_suggestion_title), shadowOf(posted).contentTitle)
        val opened = shadowOf(posted.contentIntent).savedIntent
        controller.newIntent(opened)
        // Opening it stores -1 instead of removing the key.
        assertEquals(-1L, prefs.getLong("INSTALL_TIME", 0))
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).nextStartedActivity.action)
        // Gone, the activity no longer hears the network; opened then, the suggestion starts a new one.
        val listening = { shadowOf(app).registeredReceivers.count { it.broadcastReceiver is ConnectivityReceiver } }
        val before = listening()
        controller.destroy()
        // Destroying the activity unregisters exactly one ConnectivityReceiver.
        assertEquals(before - 1, listening())
        prefs.edit().putLong("INSTALL_TIME", System.currentTimeMillis() - 49 * 3600 * 1000L).commit()
        // The saved intent also works as the launch intent of a fresh activity.
        val started = Robolectric.buildActivity(HomeActivity::class.java, opened).setup().get()
        assertEquals(-1L, prefs.getLong("INSTALL_TIME", 0))
        assertEquals(opened.data, shadowOf(started).nextStartedActivity.data)
    }
}
