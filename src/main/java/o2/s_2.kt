package o2

import java.util.concurrent.CopyOnWriteArrayList

class s_2(val d: y_2) {

    /**
     * Copy-on-write list, so it can be iterated while another thread adds or removes entries.
     */
    val b = CopyOnWriteArrayList<Any>()
    var a = false
    var c: (() -> Unit)? = null
}
