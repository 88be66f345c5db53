// Stand-ins for appcompat's menu popups (CascadingMenuPopup, StandardMenuPopup: restricted, with their
// state private there), as connection.LayoutListener's copies of their layout listeners reach them: a
// popup shows its menus' windows under an anchor view, and is dismissed once the anchor is gone.
package p

import android.view.View

/** A menu's popup window: shown by c(); F0 tells whether it is modal. */
class ListWindow {
    @JvmField var F0 = false
    var showing = false

    fun c() {
        showing = true
    }
}

/** One shown menu of a cascading popup, with its window. */
class ShownMenu(@JvmField val a: ListWindow)

/** A cascading menu popup: its shown menus (S) under the anchor (v0). */
class e_2 {
    @JvmField val S = ArrayList<ShownMenu>()
    @JvmField var v0: View? = null

    fun a() = S.any { it.a.showing }

    fun dismiss() = S.forEach { it.a.showing = false }
}

/** A standard menu popup: its window (S) under the anchor (t0). */
class C_2 {
    @JvmField val S = ListWindow()
    @JvmField var t0: View? = null

    fun a() = S.showing

    fun dismiss() {
        S.showing = false
    }
}
