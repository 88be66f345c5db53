package app.ui

import android.Manifest
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.media.Image
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.applist.AppPreferences
import app.applist.SourceSelectionList
import app.cast2.LoopbackTv
import app.cast2.RokuRenderer
import app.cast2.UdapRenderer
import app.provider.CameraXInstance
import app.remote.PinTextAnalyzer
import app.discovery.RendererManager
import app.evvivia.EvviViaFragment
import app.tips.TipFinalFragment
import app.tips.TipFragment
import c7.DelimiterFinder
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import connection.ConnectionFragment
import help.RokuHelpBottomSheet
import help.RokuHelpBottomSheetTwo
import org.fourthline.cling.model.meta.DeviceDetails
import org.fourthline.cling.model.meta.RemoteDevice
import org.fourthline.cling.model.meta.RemoteDeviceIdentity
import org.fourthline.cling.model.types.DeviceType
import org.fourthline.cling.model.types.UDN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.net.URL
import java.time.Duration
import kotlin.random.Random

/** A Roku on loopback with two apps, picked as the current TV. */
class RokuOnLoopback {
    /**
     * Port 0 lets the server pick a free port; every other request gets 200 and an empty body, so
     * key posts succeed.
     */
    val tv = LoopbackTv("127.0.0.1", 0) { target, _ ->
        when (target) {
            "GET /query/apps" -> 200 to """<apps><app id="12">Netflix</app><app id="837">YouTube</app></apps>""".toByteArray()
            else -> 200 to ByteArray(0)
        }
    }
    /**
     * Setting it as the renderer makes every screen talk to this TV; it then fetches /query/apps.
     */
    val renderer = RokuRenderer(
        RemoteDevice(
            RemoteDeviceIdentity(UDN("uuid:roku"), URL("${tv.base}/roku/dd.xml")), DeviceType("roku-com", "player", 1),
            DeviceDetails(null, "Bedroom", null, null)
        )
    ).also { RendererManager.getInstance().setRenderer(it) }

    /** The keys the TV heard, with what they carry. */
    fun heard() = tv.sent("POST /").map { it.removePrefix("POST /") }

    fun waitFor(what: () -> Boolean) = app.ui.waitFor(what)
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Polls for up to 10 s; each pass runs the main looper so callbacks posted by background threads
 * land.
 */
fun waitFor(what: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!what()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}

/**
 * An LG TV on loopback that speaks UDAP on port 8080, pairs with the PIN 123456 and takes 3 s to
 * refuse an empty one.
 */
fun udapTv(): Pair<LoopbackTv, UdapRenderer> {
    // Port 8080 is fixed, so a random loopback address per call lowers the chance of meeting a
    // server an earlier test still holds.
    val host = "127.0.${Random.nextInt(2, 250)}.${Random.nextInt(2, 250)}"
    val tv = LoopbackTv(host, 8080) { _, body ->
        if (body.contains("<value></value>")) Thread.sleep(3000)
        // Requests without "hello" always get 200; a hello carrying any PIN but 123456 gets 401.
        if (body.contains("hello") && !body.contains("<value>123456</value>")) 401 to ByteArray(0) else 200 to ByteArray(0)
    }
    val device = RemoteDevice(
        RemoteDeviceIdentity(UDN("uuid:lg"), URL("http://$host:8080/udap/dd.xml")), DeviceType("schemas-upnp-org", "MediaRenderer", 1),
        DeviceDetails(null, "Living room", null, null)
    )
    return tv to UdapRenderer(device).also { RendererManager.getInstance().setRenderer(it) }
}

@RunWith(RobolectricTestRunner::class)
class RemoteScreensTest {
    private val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
    private val activity = controller.get()
    private var roku: RokuOnLoopback? = null
    private var lg: LoopbackTv? = null

    @After
    fun stopTv() {
        roku?.tv?.stop()
        lg?.stop()
        // The renderer manager is shared, so it is cleared before the next test.
        RendererManager.getInstance().setRenderer(null)
        // Its screens stop watching the shared renderer manager, and Compose's last frame runs.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Waits until the renderer holds both apps, so screens open with the list filled.
     */
    private fun roku() = RokuOnLoopback().also { roku = it }.apply { waitFor { renderer.appList.size == 2 } }

    private fun <F : Fragment> show(fragment: F) = fragment.also {
        // commit is asynchronous; idling the looper applies it before the fragment is used.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commit()
        idle()
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    @Test
    fun tipsStepForwardAndTheLastOneEndsThem() {
        click(activity.findViewById(R.id.btnTip))
        val tips = shown() as TipFragment
        val text = { id: Int -> tips.requireView().findViewById<TextView>(id).text.toString() }
        assertEquals("Tip 1/3" to "Same Wi-Fi", text(R.id.tipCounter) to text(R.id.tipHeadline))
        click(tips.binding.nextButton)
        click(tips.binding.nextButton)
        assertEquals("Tip 3/3" to "Keyboard", text(R.id.tipCounter) to text(R.id.tipHeadline))
        // The skip button shows on the last tip.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.buttonSkip).visibility)

        click(tips.binding.nextButton)
        val done = shown() as TipFinalFragment
        assertEquals("All set", activity.findViewById<TextView>(R.id.home_watermark).text)
        click(done.binding.actionText)
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    private fun touch(action: Int, down: Long, at: Long, x: Float) {
        // Arguments are down time, event time, action, x and y, where y is always 100 and meta
        // state 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, 100f, 0))
        idle()
    }

    @Test
    fun touchpadKeySwipesAndTapsReachTheTvPaidAndShowTheUpsellUnpaid() {
        val tv = roku()
        // With the purchase flag set, touchpad gestures go to the TV.
        AppPreferences.getPrefs().edit().putBoolean("INAPPPURCHASE", true).commit()
        click(show(RemoteFragment()).requireView().findViewById(R.id.mouse))
        assertTrue(shown() is PointerFragment)
        touch(MotionEvent.ACTION_DOWN, 0, 0, 0f)
        // A 100 px move to the right over 400 ms is sent as one Right; the 50 ms touch in place
        // after it as Select.
        touch(MotionEvent.ACTION_MOVE, 0, 10, 100f)
        touch(MotionEvent.ACTION_UP, 0, 400, 100f)
        touch(MotionEvent.ACTION_DOWN, 1000, 1000, 100f)
        touch(MotionEvent.ACTION_UP, 1000, 1050, 100f)
        // Keys are posted off the main thread, so the test polls for them.
        tv.waitFor { tv.heard().size == 2 }
        assertEquals(listOf("keypress/Right", "keypress/Select"), tv.heard())

        // Without the purchase flag, the next gesture opens the upsell instead of reaching the TV.
        AppPreferences.getPrefs().edit().putBoolean("INAPPPURCHASE", false).commit()
        val screens = activity.supportFragmentManager.backStackEntryCount
        touch(MotionEvent.ACTION_DOWN, 2000, 2000, 0f)
        // Moves that come before the screen changes open one upsell.
        activity.dispatchTouchEvent(MotionEvent.obtain(2000, 2010, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
        touch(MotionEvent.ACTION_MOVE, 2000, 2020, 200f)
        assertTrue(shown() is EvviViaFragment)
        // Two moves add exactly one screen to the back stack.
        assertEquals(screens + 1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(2, tv.heard().size)
    }

    @Test
    fun typedTextReachesTheTvAndSendSendsEnter() {
        val tv = roku()
        val keyboard = show(KeyboardFragment())
        keyboard.binding.editText.setText("hi")
        keyboard.binding.editText.append(" u")
        // "hi u" loses its "u", so the TV hears h, i, a space encoded as %20, u and then
        // backspace.
        keyboard.binding.editText.text!!.delete(3, 4)
        // Tapping the send text sends Select after the typed keys.
        click(keyboard.binding.textView)
        tv.waitFor { tv.heard().size == 6 }
        assertEquals(listOf("keypress/Lit_h", "keypress/Lit_i", "keypress/Lit_%20", "keypress/Lit_u", "keypress/backspace", "keypress/Select"), tv.heard())
    }

    @Test
    fun appsSheetShowsTheTvsAppsAndATapLaunchesOne() {
        val tv = roku()
        val sheet = AppsBottomSheetFragment().also { it.show(activity.supportFragmentManager, "apps"); idle() }
        val grid = sheet.binding!!.recyclerView
        // RecyclerView creates items only once measured and laid out; without this
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0); grid.layout(0, 0, 600, 1000)
        assertEquals(2, grid.adapter!!.itemCount)
        // Position 1 is YouTube, launched by its id 837, and the sheet closes after the launch.
        click(grid.findViewHolderForAdapterPosition(1)!!.itemView)
        tv.waitFor { tv.heard().isNotEmpty() }
        assertEquals(listOf("launch/837"), tv.heard())
        assertTrue(!sheet.isAdded)

        val again = AppsBottomSheetFragment().also { it.show(activity.supportFragmentManager, "apps"); idle() }
        // The close button dismisses the sheet without a launch.
        click(again.binding!!.imageButton)
        assertTrue(!again.isAdded)
    }

    @Test
    fun appListShowsTheTvsAppsAndATapLaunchesOne() {
        val tv = roku()
        val list = show(AppListFragment()).binding.appList
        list.measure(0, 0); list.layout(0, 0, 600, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        // Position 0 is Netflix, launched by its id 12.
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        tv.waitFor { tv.heard().isNotEmpty() }
        assertEquals(listOf("launch/12"), tv.heard())
    }

    @Test
    fun helpSheetLeadsToTheStepsAndClosingDropsTheTv() {
        val tv = roku()
        val sheet = RokuHelpBottomSheetTwo().also { it.show(activity.supportFragmentManager, "help"); idle() }
        click(sheet.binding.titleText)
        val steps = activity.supportFragmentManager.findFragmentByTag("RokuSettingsHelpBottomSheet") as RokuHelpBottomSheet
        // Opening the steps keeps the TV; only closing them drops it.
        assertEquals(tv.renderer, RendererManager.activeRenderer())
        click(steps.binding.closeIcon)
        assertNull(RendererManager.activeRenderer())
    }

    @Test
    fun sourceSheetPicksAnInput() {
        roku()
        var picked: String? = null
        val view = ComposeView(activity).apply { setContent { SourceSelectionList { picked = it } } }
        activity.setContentView(view)
        idle()
        val nodes = ArrayList<SemanticsNode>()
        fun collect(node: SemanticsNode) { nodes.add(node); node.children.forEach(::collect) }
        // The unmerged tree keeps nodes that merged semantics would fold into their parents.
        collect((view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        fun tap(match: (SemanticsNode) -> Boolean) {
            nodes.first(match).config[SemanticsActions.OnClick].action!!.invoke()
            idle()
        }
        tap { it.config.getOrNull(SemanticsProperties.TestTag) == "source_item_YouTube" }
        // The second tap hits the only clickable node without a test tag.
        tap { it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.TestTag) == null }
        assertEquals("YouTube", picked)
    }

    @Test
    fun aTypedPinReachesTheTvAndAWrongOrEmptyOneIsRefused() {
        // The home screen that follows the failed ad load comes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val (tv, renderer) = udapTv().also { lg = it.first }
        val pairing = show(ConnectionFragment())
        // The pairing screen sends its first request on its own.
        waitFor { tv.sent("POST /udap/api/pairing").size == 1 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.settings).visibility)
        val button = pairing.binding.connectButton
        // The TV takes 3 s to refuse the empty PIN; meanwhile the button comes back with its label.
        click(button)
        // idleFor advances only the looper's clock; the TV sleeps in real time, so its refusal is
        // still pending here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals("Connect" to true, button.text.toString() to button.isEnabled)
        waitFor { tv.sent("POST /udap/api/pairing").size == 2 && button.isEnabled }
        assertTrue(tv.sent("POST /udap/api/pairing")[1].contains("<value></value>"))
        assertEquals("Connect" to 2, button.text.toString() to renderer.state)
        assertTrue(shown() is ConnectionFragment)

        pairing.binding.pinInput.setText("123456")
        click(button)
        waitFor { shown() is RemoteFragment }
        assertEquals(1, renderer.state)
        assertTrue(tv.sent("POST /udap/api/pairing")[2].contains("<value>123456</value>"))
    }

    @Test
    fun aPinTheScannersAnalyzerRecognisesReachesThePinField() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Android starts the manifest's content providers (ML Kit's among them); Robolectric doesn't.
        val providers = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PROVIDERS).providers
        // Providers start in descending initOrder, as Android starts them.
        providers.sortedByDescending { it.initOrder }.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        udapTv().also { lg = it.first }
        val pairing = show(ConnectionFragment())
        // The pairing screen binds an ImageAnalysis as use case 1 of the last camera.
        val analysis = CameraXInstance.getInstance().get().cameras.last().useCases[1] as ImageAnalysis
        // Reads a private field by reflection.
        val field = { owner: Any, name: String -> owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) }
        @Suppress("UNCHECKED_CAST")
        val pinText = field(field(analysis, "mSubscribedAnalyzer")!!, "pinText") as MutableState<String>
        // The camera and the text model are devices: a frame whose text the recognizer reads as given.
        val recognizer = fake<TextRecognizer> { if (it == "process") Tasks.forResult(Text("Code 1234 on screen", emptyList<Any>())) else null }
        val frame = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 64
            override fun getHeight() = 48
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            // YUV_420_888 has three planes; each buffer is direct and holds 64 × 48 = 3,072 bytes.
            override fun getPlanes() = Array<Plane>(3) {
                object : Plane() {
                    override fun getRowStride() = 64
                    override fun getPixelStride() = 1
                    override fun getBuffer() = java.nio.ByteBuffer.allocateDirect(64 * 48)
                }
            }
            override fun close() {}
        }
        val info = fake<ImageInfo> { if (it == "getRotationDegrees") 0 else null }
        var closed = false
        // Only the digits of "Code 1234 on screen" should reach the PIN field, and the frame must
        // be closed after analysis.
        PinTextAnalyzer(recognizer, pinText, 13).analyze(fake<ImageProxy> {
            when (it) { "getImage" -> frame; "getImageInfo" -> info; "close" -> { closed = true; null }; else -> null }
        })
        idle()
        assertEquals("1234", pairing.binding.pinInput.text.toString())
        assertTrue(closed)
    }

    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun delimiterLambdasFindTheNextDelimiter() {
        // The result is the index and length of the first delimiter from the start; mode 0 takes
        // characters, mode 1 strings.
        assertEquals(1 to 1, DelimiterFinder(0, charArrayOf(',')).invoke("a,b", 0))
        // "::" is taken at index 1, so the length is 2.
        assertEquals(1 to 2, DelimiterFinder(1, listOf("::", ":")).invoke("a::b", 0))
        // No ";" occurs, so the "," at index 3 is found.
        assertEquals(3 to 1, DelimiterFinder(1, listOf(";", ",")).invoke("a::,b", 0))
        // No delimiter gives null.
        assertNull(DelimiterFinder(0, charArrayOf(',')).invoke("ab", 0))
    }
}
