/*
 * Hosts the remote-control screen: it sets up the toolbar and bottom navigation, swaps fragments
 * into one container, and forwards button presses, hardware volume keys and touch-pad gestures to
 * the renderer that RendererManager reports as active. Users without the INAPPPURCHASE preference
 * get interstitial ads and an upsell fragment, paced by how many presses they make, and some
 * gestures and screens are kept from them. onCreate registers a connectivity receiver that
 * onDestroy unregisters, starts loading an ad, observes two LiveData values of RendererManager and
 * creates the notification channel. Two days after the stored install time it posts a suggestion
 * notification, and a tap on it comes back through onNewIntent. Touch state, meaning the velocity
 * tracker and the running totals, carries across onTouchEvent calls from ACTION_DOWN to ACTION_UP.
 */
package com.dornetor.controlmeister.ui.home

import navigation.NavItemSelectedListener

import app.discovery.RendererManager

import app.applist.AppPreferences
import app.applist.requestInAppReview

import receiver.ConnectivityReceiver

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import com.dornetor.controlmeister.ui.theme.Dark

import app.cast3.DebugLog

import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration

import app.ui.ButtonsFragment
import app.ui.AppsBottomSheetFragment
import app.ui.KeyboardFragment
import app.ui.PointerFragment
import app.ui.RemoteFragment

import app.tips.TipFragment

import app.evvivia.EvviViaFragment
import app.evvivia.BaseHomeFragment

import app.ui.screens.ContactSupportFragment
import support.ActivityClickListener

import app.home.HomeFragment
import app.home.HomeResultCallback
import app.home.InterstitialLoadCallback

import app.purchase.list.CallbackObserver

import app.utils.FragmentUtils

/**
 * navButton and remoteButton are public and take a single View, the signature the android:onClick
 * layout attribute expects. Every fragment shown here goes into R.id.fragment_container.
 */
class HomeActivity : AppCompatActivity() {
    /**
     * Obtained on ACTION_DOWN, fed on every MOVE, then recycled and set to null on ACTION_UP.
     * Because it is null outside a gesture, a MOVE that arrives without a DOWN first does nothing.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * Set to true by onSaveInstanceState and back to false in onCreate. onDestroy clears
     * RendererManager's homeActivity reference only while this is false.
     */
    public var isStateSaved = false

    /**
     * These are sums of the velocity (pixels per second) read on each MOVE, not distances. They
     * are reset on every DOWN.
     */
    private var totalAbsX = 0f
    private var totalAbsY = 0f
    /**
     * Negative means the drag went mostly leftward. On UP it decides which way the tip swipe
     * moves.
     */
    private var totalSignedX = 0f

    //used to differentiate single short click and long pressed events on mouse pad
    private var touchDownTime = -1L

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private var connectivityReceiver: ConnectivityReceiver? = null

    var interstitialAd: InterstitialAd? = null
    /**
     * Wall-clock milliseconds of the last interstitial shown. Starting at 0 lets the first
     * eligible press show an ad at once.
     */
    private var lastAdShownTime = 0L
    /**
     * These counters grow only in remoteButton, and only after an active renderer was found.
     * remoteKeyCount paces ads and the upsell; the other three are passed to requestInAppReview
     * together with their trigger names.
     */
    private var remoteKeyCount = 0
    private var turnOffCount = 0
    private var channelChangeCount = 0
    private var sourceTapCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_home)

        val toolbar: Toolbar = findViewById(R.id.toolbar);
         // Set the custom toolbar
         setSupportActionBar(toolbar);
         // Show back arrow icon on custom toolbar
         supportActionBar?.setDisplayHomeAsUpEnabled(true);

        val infoButton = toolbar.findViewById<ImageView>(R.id.btnTip)
        infoButton.setOnClickListener(ActivityClickListener(this, 1))

        val prefsButton = toolbar.findViewById<ImageView>(R.id.btnPrefs)
        prefsButton.setOnClickListener(ActivityClickListener(this, 2))

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNav.selectedItemId = R.id.navigation_remote
        // Show the icons in their own colors instead of tinting them
        bottomNav.itemIconTintList = null
        bottomNav.itemIconSize = resources.getDimensionPixelSize(R.dimen.navigation_bar_item_icon_size)
        bottomNav.setOnItemSelectedListener(NavItemSelectedListener(27, this))

        // Set the status bar color using a color resource
        window.statusBarColor = getColor(R.color.navigation_color)


        // commit() writes the preference synchronously before onCreate goes on.
        AppPreferences.getPrefs().edit().putBoolean("ONBOARDING", true).commit()
        connectivityReceiver = ConnectivityReceiver(10, this, false)
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectivityReceiver, filter)
        isStateSaved = false
        // The ads SDK is initialized before loadInterstitialAd issues its first load request.
        MobileAds.initialize(this)
        loadInterstitialAd()

        // Observe connection and disconnection of the renderer
        (RendererManager.getInstance().textInputState as MutableLiveData<String?>?)?.observe(
            this,
            CallbackObserver(
                HomeResultCallback(this, 0),
                1
            )
        )
        (RendererManager.getInstance().products as MutableLiveData<String?>?)?.observe(
            this,
            CallbackObserver(
                HomeResultCallback(this, 1),
                1
            )
        )

        // The channel id here must match the one given to NotificationCompat.Builder in
        // showRemoteSuggestionNotification. Creating a channel with an existing id on a later
        // onCreate does not add a second channel.
        val name = getString(R.string.channel_name)
        val descriptionText = "description"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel =
            NotificationChannel("com.dornetor.lg", name, importance).apply {
                description = descriptionText
                setAllowBubbles(true)
            }
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        FragmentUtils.init(this)
        // A suggestion opened while no HomeActivity runs starts this one with its link.
        if (savedInstanceState == null && intent.action == Intent.ACTION_VIEW) onNewIntent(intent)
        // 48*3600*1000 is 172,800,000 ms, which is two days. Once past that point, every onCreate
        // tries to post the suggestion, as long as the stored install time stays above zero. A
        // stored 0 or -1 skips it and only logs.
        if ((System.currentTimeMillis() - AppPreferences.getInstallTimeInMillisec()) > 48*3600*1000 &&
            AppPreferences.getInstallTimeInMillisec() > 0){
            showRemoteSuggestionNotification()
        }
        else{
            Log.d("HomeActivity", "System.currentTimeMillis()=" + System.currentTimeMillis() + ", SharedPreferencesHelper.installTimeInMillisec=" + AppPreferences.getInstallTimeInMillisec())
        }

    }

    /**
     * If POST_NOTIFICATIONS is not granted, this only asks for it (request code 103) and returns,
     * so nothing is posted on this call. A later call posts once the permission is granted.
     */
    private fun showRemoteSuggestionNotification() {
        Log.d("HomeActivity", "showRemoteSuggestionNotification")
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 103)
            return
        }
        // A tap reopens this activity with ACTION_VIEW and a store link as its data. With
        // SINGLE_TOP, an instance already on top gets the intent in onNewIntent; otherwise
        // onCreate forwards it there.
        val intent = Intent(this, HomeActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tvcast")
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        Log.d("HomeActivity", "extra" + intent.extras)
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent
        // before making a new one. FLAG_IMMUTABLE keeps the receiver from changing the intent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, "com.dornetor.lg")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.remote_suggestion_title))
            .setContentText(getString(R.string.remote_suggestion_text))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        with(NotificationManagerCompat.from(this)) {
            // The id is the current time truncated to Int. Successive posts therefore get
            // different ids, and each one shows as its own notification instead of replacing the
            // last.
            notify(System.currentTimeMillis().toInt(), builder.build())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(connectivityReceiver)
        if (!isStateSaved){
            RendererManager.getInstance().homeActivity = null
        }
    }

    /* for controlling volume using TV remote */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With no active renderer the safe call sends nothing. The volume key is still consumed
        // below, so the phone's own volume does not change either way.
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                val uri = "ssap://audio/volumeUp"
                RendererManager.activeRenderer()?.sendKey(uri)

            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                val uri = "ssap://audio/volumeDown"
                RendererManager.activeRenderer()?.sendKey(uri)
            }
        }
        // The volume keys are handled here; the other keys, such as Back, get the default handling.
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DebugLog.log("HomeActivity", "onNewIntent" + intent)
        // setIntent makes later getIntent calls see this intent instead of the one that launched
        // the activity.
        setIntent(intent);
        Log.d("HomeActivity", "extras=" + intent.extras + ", action=" + intent.action)

        // For ACTION_VIEW with data, this opens the link in whatever activity handles it, then
        // stores -1 under INSTALL_TIME. onCreate posts the suggestion only while the install time
        // is above zero.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            intent.getData()?.let { startActivity(Intent(Intent.ACTION_VIEW, it)); AppPreferences.getPrefs().edit().putLong("INSTALL_TIME", -1).commit()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e("HomeActivity", "on saveInstanceState")

        isStateSaved = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d("HomeActivity", "onTouchEvent" + event.actionMasked)

        when (event.actionMasked) {
            // DOWN resets the totals and records downTime, which UP uses to measure how long the
            // press lasted. An existing tracker is cleared and reused; otherwise a new one is
            // obtained.
            MotionEvent.ACTION_DOWN -> {
                velocityTracker?.clear()
                touchDownTime = event.downTime
                totalAbsX = 0f
                totalAbsY = 0f
                totalSignedX = 0f

                velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.let { velocityTracker ->
                    val pointerId: Int = event.getPointerId(event.actionIndex)
                    velocityTracker.addMovement(event)
                    // The units are pixels per second. Each MOVE adds the current velocity, so a
                    // long, slow drag can add up to as much as a short, fast one.
                    velocityTracker.computeCurrentVelocity(1000)
                    val x = velocityTracker.getXVelocity(pointerId)
                    val y = velocityTracker.getYVelocity(pointerId)
                    totalAbsX += Math.abs(x)
                    totalAbsY += Math.abs(y)
                    totalSignedX += x

                    Log.d("HomeActivity", "absX=" + totalAbsX + ", absY=" + totalAbsY)
                    if (PointerFragment.isStarted) {
                        // Swipes reach the renderer only after purchase. Otherwise the first MOVE
                        // shows the upsell, which the pointer fragment then gives way to.
                        if (AppPreferences.getPrefs().getBoolean("INAPPPURCHASE", false)) {
                            // sendSwipe gets the raw per-second velocities of this MOVE, not a
                            // change in position.
                            RendererManager.activeRenderer()?.sendSwipe(x, y)
                        }
                        else {
                            showUpsellFragment()
                            PointerFragment.isStarted = false
                        }

                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                velocityTracker?.recycle()
                velocityTracker = null
                // The click test below works like this: a 200 ms press counts as a click however
                // much it moved. A 900 ms press counts only if both absolute totals stayed under
                // 250. Either way, the pointer fragment must be started.
                val lastTouchDuration = event.eventTime - touchDownTime
                //a short touch or one with little movement on the touchpad counts as a click
                if(((lastTouchDuration < 300) || (totalAbsX < 250 && totalAbsY < 250)) && PointerFragment.isStarted) {
                    RendererManager.activeRenderer()?.sendTouchClick()
                }
                else if (TipFragment.isActive){
                    // TipFragment.instance is set in navButton when the tip screen opens. The !!
                    // throws if isActive is true while instance is null.
                    val tipFragment = TipFragment.instance!!
                    val totalX = totalSignedX
                    val nTips = tipFragment.tipCount
                    if (totalX < -500){
                        // Tips are numbered from 1, and a left swipe goes forward with
                        // wrap-around. With 5 tips, tip 2 becomes 2%5+1 = 3, and tip 5 becomes 0+1
                        // = 1.
                        tipFragment.currentTip = tipFragment.currentTip%nTips + 1
                    }

                    else if (totalX > 500) {
                        // A right swipe goes back with wrap-around. With 5 tips, tip 3 becomes
                        // (3+5-2)%5+1 = 2, and tip 1 becomes 4%5+1 = 5. A signed total between
                        // -500 and 500 keeps the tip but still refreshes the text.
                        tipFragment.currentTip = (tipFragment.currentTip + nTips - 2)%nTips + 1
                    }
                    tipFragment.updateTipText()
                }
            }
        }
        // Returning true consumes every touch that reaches the activity, including those that fit
        // no branch above.
        return true
    }

    /**
     * The keyboard screen needs the purchase, otherwise PurchaseActivity opens. Any id not listed
     * here is only logged.
     */
    fun navButton(view: View) {
        when (view.getId()) {
            R.id.numpad -> {
                logRemoteButton("numPad")
                showFragment(ButtonsFragment(), "numPadFragment")
            }

            R.id.remote -> {
                logRemoteButton("dir")
                showFragment(RemoteFragment(), "RemoteFragment")
            }

            R.id.mouse -> {
                logRemoteButton("mouse")
                showFragment(PointerFragment(), "PointerFragment")
            }

            R.id.keyboard -> {
                logRemoteButton("keyboard")
                if (AppPreferences.getPrefs().getBoolean("INAPPPURCHASE", false)) {
                    showKeyboardFragment()
                } else {
                    this.startActivity(Intent(this, PurchaseActivity::class.java))
                }
            }

            R.id.tip ->{
                val tipFragment = TipFragment()
                // The tag is not the class name; a lookup by tag for this screen must use this
                // string.
                showFragment(tipFragment, "CantFindTvFragment")
                // The instance is published so onTouchEvent can change its current tip through
                // TipFragment.instance.
                TipFragment.instance = tipFragment
            }

            R.id.docs -> {
                showFragment(ContactSupportFragment(), "ContactSupportFragment")
            }

            R.id.upgrade -> {
                this.startActivity(Intent(this, PurchaseActivity::class.java))
            }

            else -> {
                logRemoteButton(view.id.toString())
            }
        }


    }

    fun showTaggedFragment(fragment: BaseHomeFragment) {
        // The fragment supplies its own tag, so showExistingFragment can find it again by that
        // tag.
        showFragment(fragment, fragment.fragmentTag)
    }

    // Brings an already created fragment back; returns false when none has the tag
    private fun showExistingFragment(tag: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            // A fragment that exists but is hidden is put back through replace, which reuses the
            // same instance and its state. A visible one is left alone, and both cases return
            // true.
            if (!fragment.isVisible) {
                showFragment(fragment, tag)
            }
            return true
        }
        return false
    }

    fun showKeyboardFragment() {
        if (!showExistingFragment("KeyboardFragment")) {
            showFragment(KeyboardFragment(), "KeyboardFragment")
        }
    }

    fun showFragment(fragment: Fragment, tag: String) {
        // replace removes the fragment now in the container. addToBackStack lets Back undo each
        // switch one at a time. commitAllowingStateLoss lets this run after onSaveInstanceState,
        // for example from touch or LiveData callbacks, without throwing; the cost is that the
        // switch can be lost when the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    fun showHomeFragment() {
        if (!showExistingFragment("HomeFragment")) {
            showFragment(HomeFragment(), "HomeFragment")
        }
    }

    fun showUpsellFragment(){
        showFragment(EvviViaFragment(), "upsellFrag")
    }

    public fun remoteButton(view: View) {
        view.requestPointerCapture()
        val buttonAnim = AnimationUtils.loadAnimation(this, R.anim.fast_fade_in_fade_out)
        view.startAnimation(buttonAnim)

        // Keys are view ids and values are sent to sendKey exactly as stored. The apps, channel,
        // power and INPUT ids have their own branches below and do not read this map. The else
        // branch sends the value for any other listed id, and back, menu, home and exit read it as
        // well.
        val map = mapOf(
            R.id.up to "UP",
            R.id.left to "LEFT",
            R.id.power to "ssap://system/turnOff",
            R.id.INPUT to "SOURCE",
            R.id.guide to "guide",
            R.id.back to "BACK",
            R.id.volumePlus to "ssap://audio/volumeUp",
            R.id.volumeMinus to "ssap://audio/volumeDown",
            R.id.menu to "MENU",
            R.id.home to "HOME",
            R.id.exit to "EXIT",
            R.id.channelUp to "ssap://tv/channelUp",
            R.id.channelDown to "ssap://tv/channelDown",
            R.id.down to "DOWN",
            R.id.right to "RIGHT",
            R.id.center to "ENTER",
            R.id.mute to "MUTE",
            R.id.numpad to "numpad",
            R.id.mouse to "mouse",
            R.id.apps to "app",
            R.id.PLAY to "PLAY",
            R.id.STOP to "STOP",
            R.id.REWIND to "REWIND",
            R.id.FASTFORWARD to "FASTFORWARD",

        )

        // With no active renderer the method returns here, after the animation has started.
        // Nothing is sent, and no counter, ad or upsell runs.
        val renderer = RendererManager.activeRenderer() ?: return

        when (view.id) {
            R.id.apps -> {
                // The apps sheet opens without sending a key, but it still counts as a press for
                // ad pacing.
                AppsBottomSheetFragment().show(supportFragmentManager, "AppsBottomSheetFragment")

            }
            R.id.channelUp, R.id.channelDown -> {
                channelChangeCount++
                if (view.id == R.id.channelDown){
                    renderer.sendKey("ssap://tv/channelDown")
                }
                else{
                    renderer.sendKey("ssap://tv/channelUp")}
                // requestInAppReview receives the updated count and the trigger name.
                requestInAppReview(channelChangeCount, "review_trigger_channels_changed")
            }
            R.id.power->{
                turnOffCount++
                renderer.sendKey("ssap://system/turnOff")
                requestInAppReview(turnOffCount, "review_trigger_turnedoff_tv")
            }
            R.id.back, R.id.menu, R.id.home, R.id.exit -> {
                view.id.let{
                        // The !! holds because all four of these ids are keys in the map.
                        id -> renderer.sendKey(map[id]!!)
                }
            }

            R.id.INPUT -> {
                sourceTapCount++
                requestInAppReview(sourceTapCount, "review_trigger_source_tapped")
                renderer.sendKey("SOURCE")
                // For renderers that support pairing, the ComposeView gets new content on each
                // tap, with a fresh state set to true. The dialog therefore opens again even after
                // an earlier dismiss.
                if (renderer.supportsPairing()){
                    val pairDialog: MutableState<Boolean> = mutableStateOf(true)
                    val connectDialog = findViewById<ComposeView>(R.id.pairDialog).apply {
                        setContent {
                            if (pairDialog.value) {
                                // A dismiss request (back key, a tap outside) closes the dialog.
                                Dialog({ pairDialog.value = false }){
                                    Box(modifier = Modifier
                                        .height(300.dp)
                                        .width(200.dp)
                                        .background(Dark), Alignment.Center){
                                        Column(verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {
                                            Icon(painterResource(R.drawable.baseline_devices_other_24), "", Modifier.size(60.dp), White)
                                            Text("Check your TV for pairing prompt", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = White, textAlign = TextAlign.Center, modifier = Modifier.padding(10.dp))
                                        }
                                    }

                                }

                            }
                        }
                    }

                }

            }
            else -> {
                // Ids not in the map fall back to their resource entry name. "num" followed by a
                // base-10 integer sends just the digits, so num7 sends "7"; any other name sends
                // nothing. getResourceEntryName throws for an id that has no resource name.
                if (map.keys.contains(view.id)) {
                    renderer.sendKey(map[view.id]!!)
                }
                else{
                    val name = resources.getResourceEntryName(view.id)
                    if (name.startsWith("num") &&  (name.substring(3)).toIntOrNull(10) != null){
                        val keycode = resources.getResourceEntryName(view.id).substring(3)
                        renderer.sendKey(keycode)
                    }
                }
            }
        }

        // With no purchase, presses 5, 15 and 25 show the upsell. Presses 10 and 20 show the ad if
        // one is loaded and at least 60,000 ms have passed since the last one. If not, they show
        // nothing, because the upsell branch skips multiples of 10.
        remoteKeyCount++
        // Every 10th press shows an interstitial ad at most once a minute, otherwise every 5th press shows the upsell
        if (!AppPreferences.getPrefs().getBoolean("INAPPPURCHASE", false)) {
            if (remoteKeyCount % 10 == 0 && interstitialAd != null && (System.currentTimeMillis() - lastAdShownTime) >= 60000) {
                interstitialAd?.show(this)
                lastAdShownTime = System.currentTimeMillis()
            } else if (remoteKeyCount %5 == 0 && remoteKeyCount % 10 > 0) {
                showUpsellFragment()
            }
        }
    }

    companion object{
        const val DEFAULT_ZERO = 0

        private fun logRemoteButton(buttonName: String){
            Log.d("HomeActivity", "remoteButton pressed: $buttonName")
        }

        /**
         * Returns true only when the active network has Wi-Fi transport; a missing network or
         * missing capabilities give false. The wlan0 scan only logs addresses that are not
         * link-local, and an exception there is logged without changing the result.
         */
        fun isWifi(activity: HomeActivity) : Boolean {
            var isWifi = false
            val cm = activity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // It will check for both wifi and cellular network
            val network = cm.activeNetwork
            Log.d("HomeActivity", "active network " + network)
            network?.let {
                val networkCapabilities = cm.getNetworkCapabilities(it)
                if(networkCapabilities != null) {
                    if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                        isWifi = true
                        try {
                            val intf: NetworkInterface? = NetworkInterface.getByName("wlan0")
                            if (intf != null) {
                                val enumIpAddr: Enumeration<InetAddress> = intf.inetAddresses
                                while (enumIpAddr.hasMoreElements()) {
                                    val netAddress = enumIpAddr.nextElement()

                                    if(netAddress.isLinkLocalAddress == false) {

                                        Log.d("HomeActivity", "IP Address: " + netAddress.hostAddress)
                                    }
                                }
                            }

                        } catch (ex: Exception) {
                            Log.d("HomeActivity", "Exception" + ex.message)
                        }

                    }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                        DebugLog.log("HomeActivity", "cellular network connected")
                    }else{
                        DebugLog.log("HomeActivity", "internet not connected")
                    }
                }
            }
            return isWifi
        }

    }

    private fun loadInterstitialAd(){
        // Check if ads should be shown
        interstitialAd = null
        if (AppPreferences.getPrefs().getBoolean("INAPPPURCHASE", false)) {
            return
        }

        var adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, InterstitialLoadCallback(this))

    }

}
