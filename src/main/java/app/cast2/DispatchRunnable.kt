/*
 * Runs one of many unrelated actions on a Handler/Looper thread, chosen by the id given at
 * construction, with ctx as the object that action works on. Each branch casts ctx to the type it
 * expects, so an id paired with the wrong kind of object throws ClassCastException inside run.
 * Some branches keep work going on their own: id 1 posts a fresh DispatchRunnable(1, ...) for
 * itself. Id 2 reports its outcome to the object held in field h, under the lock d. Ids 0–23 have
 * their own branches, and any other id treats ctx as a set and visits each element.
 */
package app.cast2

import android.hardware.camera2.CameraDevice
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.util.Preconditions
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.i0_2
import androidx.viewpager.widget.ViewPager
import app.applist.AppPreferences
import app.home.HomeFragment
import app.support.ContactSupportFragment
import app.support.ContactSupportFragmentFactory
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.sidesheet.T
import com.google.android.material.sidesheet.w
import com.google.android.material.textfield.TextInputLayout
import com.dornetor.controlmeister.ui.home.HomeActivity
import com.dornetor.controlmeister.ui.onboarding.OnBoardingActivity
import java.util.LinkedHashSet
import x.V_2

/**
 * Runnable posted to a Handler/Looper that performs one of several actions, chosen by id.
 */
class DispatchRunnable(val id: Int, val ctx: Any) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                // The buffer size is set and state becomes 1 before showRemote is called, so
                // whatever showRemote triggers already sees both values.
                val self = ctx as CastRenderer
                Log.d(self.logTag, "onConnectionEstablished host=${self.host}")
                self.setBufferSize(1024)
                self.state = 1
                self.listener?.showRemote()
            }
            1 -> {
                val self = ctx as parsing.UpnpSingleton
                Log.d("UpnpSingleton", "startSearch")
                self.upnpService.controlPoint.search()
                // Reposts the same action after 60 * 1000 = 60000 ms, so a search runs once a
                // minute; nothing in this branch stops the loop.
                self.handler.postDelayed(DispatchRunnable(1, self), 60 * 1000)
            }
            2 -> {
                val self = ctx as j2.n_2
                // The null check on h runs while holding the lock d; if h is null, nothing is
                // fetched and b() is not called.
                synchronized(self.d) {
                    if (self.h == null) {
                        return
                    }
                }
                try {
                    val fontRequestResult = self.c()
                    val statusCode = fontRequestResult.resultCode
                    if (statusCode == 2) {
                        synchronized(self.d) {
                        }
                    }
                    // Any code other than 0 throws here. The catch below turns it into an onFailed
                    // call followed by b().
                    if (statusCode != 0) {
                        throw RuntimeException(
                            ("fetchFonts result is not OK. (" + statusCode) + ")"
                        )
                    }
                    // The two Trace sections are nested, and each finally closes its own section,
                    // so begin and end stay paired even when creating the typeface or repo throws.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompat.createFromFontInfo(
                            self.a,
                            null,
                            arrayOf(fontRequestResult),
                            0
                        )
                        val buffer = TypefaceCompatUtil.mmap(self.a, null, fontRequestResult.uri)
                        // If either the memory-mapped buffer or the typeface is missing, this
                        // throws, and the failure reaches onFailed through the catch below.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // h is read again under the lock at delivery time, so it may be null by then;
                    // in that case no callback fires, but b() still runs.
                    synchronized(self.d) {
                        val currentListener = self.h
                        currentListener?.onLoaded(metadataRepo)
                    }
                    self.b()
                } catch (t: Throwable) {
                    synchronized(self.d) {
                        val currentListener = self.h
                        currentListener?.onFailed(t)
                    }
                    self.b()
                }
            }
            3 -> {
                val self = ctx as View
                // The !! throws NullPointerException if no InputMethodManager is available for
                // this view's context.
                val imm = ContextCompat.getSystemService(self.context, InputMethodManager::class.java)!!
                imm.showSoftInput(self, InputMethodManager.SHOW_IMPLICIT)
            }
            4 -> ((ctx as k6.v_2).a.f(ctx))
            5 -> {
                val frag = ctx as ContactSupportFragment
                val ma = frag.activity
                val manager = ma?.supportFragmentManager
                // A fragment that is not attached has no activity, so nothing is added and no
                // transaction is committed.
                if (manager != null) {
                    val tx = manager.beginTransaction()
                    tx.add(ContactSupportFragmentFactory(), frag.F0)
                    tx.commit()
                }

            }
            6 -> r0.r_2.a(ctx as r0.r_2)
            7 -> {
                val self = ctx as HomeActivity
                self.showHomeFragment()
            }
            8 -> {
                val self = ctx as HomeFragment
                if (self.isAnimating == true) {
                    self.hideLoadingAnimation()
                }
            }
            9 -> {
                val self = ctx as a5.d_2
                self.b = false
                val sideSheetBehavior = self.e as SideSheetBehavior<*>
                val drawerHandle = sideSheetBehavior.T
                if (drawerHandle != null && drawerHandle.continueSettling(true)) {
                    self.c(self.c)
                } else if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.w(self.c)
                }
            }
            10 -> {
                val activity = ctx as OnBoardingActivity
                // The !! throws if AppPreferences.prefs is still null. When the stored flag is
                // false or missing, the pager is left unchanged.
                val inAppPurchase = AppPreferences.prefs!!.getBoolean("INAPPPURCHASE", false)
                if (inAppPurchase) {
                    (activity.binding.target as ViewPager).setCurrentItem(3)
                }
            }
            11 -> ((ctx as u5.c_2).t(true))
            12 -> {
                val self = ctx as u5.i_2
                val isShowing = self.h.isPopupShowing
                self.t(isShowing)
                self.m = isShowing
            }
            13 -> ((ctx as TextInputLayout).editText!!.requestLayout())
            14 -> (ctx as v6.a_2).O()
            15,
            16 -> ((ctx as Function0<*>).invoke())
            17 -> ((ctx as w2.c_2).j())
            18 -> {
                // After this statement, Kotlin smart-casts ctx, so the next line can assign n
                // without another cast.
                ctx as w2.f_2
                ctx.n = -1
            }
            19 -> {
                ctx as androidx.lifecycle.E_2
                ctx.d()
            }
            20 -> {
                val self = ctx as x.q_2
                self.B0 = false
                self.A0 = false
                self.t(
                    "OpenCameraConfigAndClose is done, state: " + run {
                        val s = self.O0
                        x.o_2.m(s)
                    }, null
                )
                // The branch is chosen by the value x.o_2.l returns for O0. For 1 or 4, checkState
                // throws IllegalStateException unless t0 is empty, and otherwise u() runs.
                when (x.o_2.l(self.O0)) {
                    1, 4 -> {
                        Preconditions.checkState(self.t0.isEmpty(), null)
                        self.u()
                    }
                    6 -> {
                        // A non-zero Y is logged and then S_3.b() is called. A zero Y leads to
                        // J(false) instead.
                        if (self.Y != 0) {
                            self.t("OpenCameraConfigAndClose in error: " + x.q_2.v(self.Y), null)
                            self.S_3.b()
                        } else {
                            self.J(false)
                        }
                    }
                    else -> {
                        self.t(
                            "OpenCameraConfigAndClose finished while in state: " + run {
                                val s = self.O0
                                x.o_2.m(s)
                            }, null
                        )
                    }
                }
            }
            21 -> {
                ctx as CameraDevice
                ctx.close()
            }
            22 -> {
                val self = ctx as i0_2
                // Nothing happens while k is true. Otherwise checkState requires O0 to be 7 or 6,
                // and c() decides between I(true) and J(true).
                if (!self.k) {
                    val e = self.u as x.p_2
                    Preconditions.checkState(e.f.O0 == 7 || e.f.O0 == 6, null)
                    if (e.c()) {
                        e.f.I(true)
                    } else {
                        e.f.J(true)
                    }
                }
            }
            23 -> {
                ctx as x.H_2
                val self = ctx
                // b is handed to i() and then cleared in a finally block under lock a, so it ends
                // up empty even if i() throws; the exception still propagates.
                synchronized(self.a) {
                    if (!self.b.isEmpty()) {
                        try {
                            self.i(self.b)
                        } finally {
                            self.b.clear()
                        }
                    }
                }
            }
            else -> for (v in (ctx as LinkedHashSet<V_2>)) {
                // Reached for every id outside 0–23, including negative ids. The elements are
                // visited in insertion order, and each one is passed to its own c().
                v.c(v)
            }
        }
    }
}
