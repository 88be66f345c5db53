/*
 * Holds a FragmentManager together with a list, a flag and an optional callback.
 */
package o2

import androidx.fragment.app.FragmentManager
import java.util.concurrent.CopyOnWriteArrayList

class s_2(val d: FragmentManager) {

    /**
     * CopyOnWriteArrayList copies its array on each write, so b can be iterated while other
     * threads add to it.
     */
    val b = CopyOnWriteArrayList<Any>()
    var a = false
    var c: (() -> Unit)? = null
}
