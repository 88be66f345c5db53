// Stand-in for Compose foundation-layout's WindowInsetsHolder, whose counter and listener are
// private: how many views LambdaDispatcher kind 14 attached, and the listener that keeps the latest
// insets of the view.
package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class ViewAttachmentHolder {
    var attachCount: Int = 0
    var insets: WindowInsetsCompat? = null

    val insetsListener = InsetsListener()

    inner class InsetsListener :
        WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE),
        OnApplyWindowInsetsListener,
        View.OnAttachStateChangeListener {
        override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            insets = windowInsets
            // Always returns the insets unconsumed, where Compose's listener can give CONSUMED
            // when its holder consumes insets.
            return windowInsets
        }

        override fun onProgress(
            windowInsets: WindowInsetsCompat,
            runningAnimations: MutableList<WindowInsetsAnimationCompat>,
        ): WindowInsetsCompat {
            insets = windowInsets
            return windowInsets
        }

        override fun onViewAttachedToWindow(view: View) {
            view.requestApplyInsets()
        }

        override fun onViewDetachedFromWindow(view: View) {
        }
    }
}
