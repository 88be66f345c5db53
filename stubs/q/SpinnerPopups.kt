// Stand-ins for appcompat's AppCompatSpinner internals (its popups and API-level helpers are private
// there), as connection.LayoutListener's copies of their layout listeners reach them: a spinner whose
// dropdown shows under it with the spinner's text direction and alignment.
package q

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** A spinner's dropdown: shown by l(textDirection, textAlignment) or c(), its width fitted by s(). */
class M_2(@JvmField val L0: View) {
    @JvmField val J0 = Rect()
    var showing = false
    var direction = 0
    var alignment = 0
    var width = 0

    fun a() = showing

    /**
     * Only records the direction and alignment and marks it showing; appcompat's popup opens a
     * window.
     */
    fun l(textDirection: Int, textAlignment: Int) {
        direction = textDirection
        alignment = textAlignment
        c()
    }

    fun s() {
        width = L0.width
    }

    fun c() {
        showing = true
    }

    fun dismiss() {
        showing = false
    }
}

/** A spinner with its dropdown popup (the same popup under both names). */
class P_2(context: Context) : View(context) {
    @JvmField val A = M_2(this)
    @JvmField val internalPopup = A
}

object G_2 {
    fun b(view: View) = view.textDirection

    fun a(view: View) = view.textAlignment
}

object F_2 {
    fun a(observer: ViewTreeObserver, listener: ViewTreeObserver.OnGlobalLayoutListener) =
        observer.removeOnGlobalLayoutListener(listener)
}
