/*
 * Handles global layout callbacks for several unrelated view types, choosing the branch by kind
 * and casting target to that branch's type, so a mismatched pair throws ClassCastException. Kind 0
 * is a one-shot that moves focus to the fragment's PIN field. Kinds 1 and 2 return early unless
 * the popup's a() is true. They then call c() while the anchor is shown and dismiss the popup
 * otherwise. Kind 3 calls l on A when the spinner's popup a() is false, then passes this listener
 * and the observer to F_2.a. Every other kind dismisses the dropdown or calls s() and c() on it.
 */
package connection

import android.view.ViewTreeObserver
import p.C_2
import p.e_2
import q.F_2
import q.G_2
import q.M_2
import q.P_2

class LayoutListener(private val kind: Int, private val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val fragment = target as ConnectionFragment
                // The listener is removed before focusing so that later layout passes do not grab
                // focus again.
                fragment.binding.pinInput.viewTreeObserver.removeOnGlobalLayoutListener(this)
                fragment.requestPinFocus()
            }
            1 -> {
                val popup = target as e_2
                if(!popup.a()) return
                val registry = popup.S
                // This early return on an empty registry keeps registry[0] below in range.
                if (registry.size <= 0) return
                if(registry[0].a.F0) return
                val anchor = popup.v0
                // A null or hidden anchor dismisses the popup instead of calling c() on each
                // entry.
                if (anchor != null && anchor.isShown) {
                    for (child in registry) {
                        child.a.c()
                    }
                } else {
                    popup.dismiss()
                }
            }
            2 -> {
                val popup = target as C_2
                if(!popup.a()) return
                val menu = popup.S
                if(menu.F0) return
                val anchor = popup.t0
                if (anchor != null && anchor.isShown) {
                    menu.c()
                } else {
                    popup.dismiss()
                }
            }
            3 -> {
                val spinner = target as P_2
                with(spinner){
                    val popup = spinner.internalPopup
                    if (!popup.a()) {
                        spinner.A.l(
                            G_2.b(spinner),
                            G_2.a(spinner)
                        )
                    }
                    // With no observer the branch ends without calling F_2.a.
                    val vto = spinner.viewTreeObserver ?: return
                    F_2.a(vto, this@LayoutListener)
                }
            }
            else -> {
                val dropdown = target as M_2
               with(dropdown){
                   val anchor = dropdown.L0
                   val cache = S1.P_2.a
                   // getGlobalVisibleRect also writes the visible bounds into J0, and false there
                   // dismisses the dropdown just as a detached anchor does.
                   if (!anchor.isAttachedToWindow || !anchor.getGlobalVisibleRect(dropdown.J0)) {
                       dropdown.dismiss()
                   } else {
                       dropdown.s()
                       dropdown.c()
                   }
               }
            }
        }
    }
}
