package app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

/**
 * The app's font registry: CMApplication registers the fonts from its assets, and attach (called
 * under several names at the end of each screen's setup) gives them to every TextView of the
 * screen. The same class also serves as OnBoardingActivity's view binding, with the pager in target.
 */
class FragmentUtils(kind: Int, flag: Boolean) {
    /**
     * Holds the Context that addFont reads assets from, or the pager when this serves as a
     * binding.
     */
    var target: Any? = null
    var root: ConstraintLayout? = null
    val fonts = HashMap<String, Typeface>()

    constructor(root: ConstraintLayout, viewPager: ViewPager) : this(0, false) {
        this.root = root
        target = viewPager
    }

    /**
     * Throws ClassCastException when target holds anything but a ViewPager.
     */
    val viewPager get() = target as ViewPager

    fun addFont(name: String, fileName: String) {
        // target must be a Context here; adding a name again replaces its face.
        fonts[name] = Typeface.createFromAsset((target as Context).assets, fileName)
    }

    companion object {
        @JvmField
        var instance: FragmentUtils? = null

        @JvmField
        var initialized = false

        /**
         * Bold text gets the "bold" font and all other text the "normal" one; nothing changes
         * until the fonts are registered.
         */
        @JvmStatic
        fun attach(view: View) {
            val fonts = instance?.fonts
            // Until initialized is set and an instance exists, attach changes nothing.
            if (!initialized || fonts == null) return
            if (view is TextView) {
                // The registered bold face is matched directly too, so attaching twice keeps bold
                // text bold.
                val bold = view.typeface?.isBold == true || view.typeface == fonts["bold"]
                // A name never registered gives null, which leaves the system default typeface.
                view.typeface = fonts[if (bold) "bold" else "normal"]
            }
            if (view is ViewGroup) view.children.forEach { attach(it) }
        }

        @JvmStatic
        fun attach(activity: Activity) = attach(activity.window.decorView)

        @JvmStatic
        fun setUpView(view: View) = attach(view)

        @JvmStatic
        fun setupView(view: View) = attach(view)

        /** Gives the fonts to a list before its rows are made. */
        @JvmStatic
        fun prepareParent(parent: View) = attach(parent)

        @JvmStatic
        fun setUpActivity(activity: Activity?) = activity?.let { attach(it) }

        @JvmStatic
        fun init(activity: Activity) = attach(activity)

        @JvmStatic
        fun afterViewCreated(activity: Activity) = attach(activity)

        @JvmStatic
        fun prepare(context: Context) = (context as? Activity)?.let { attach(it) }

        @JvmStatic
        fun logScreen(context: Context) = prepare(context)

        /**
         * Fragments with no view yet are skipped.
         */
        @JvmStatic
        fun refresh(manager: FragmentManager) = manager.fragments.forEach { it.view?.let { v -> attach(v) } }

        @JvmStatic
        fun openUrl(url: String, flags: Int, newTask: Boolean, activity: Activity) =
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
