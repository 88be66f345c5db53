package com.dornetor.controlmeister

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way the launcher does, through the manifest's Application, and prints the
 * texts of its first screen: `mvn -q -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity is read from the manifest, so the test follows whatever it names.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Runs the queued main-looper work so the first screen is built before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("${app.javaClass.simpleName} started ${launcher.simpleName}:")
        printTexts(activity.window.decorView)
    }

    fun printTexts(view: View) {
        // Only what lies on the screen: the pager lays out its next page off to the side.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        // Depth-first, so the texts print in view order.
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
