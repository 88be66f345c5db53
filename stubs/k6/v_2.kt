// Stand-in for the target of a copied library runnable (app.cast2.DispatchRunnable, kind 4) whose
// library isn't known: it hands itself to its handler.
package k6

class v_2(@JvmField val a: Handler) {
    fun interface Handler {
        fun f(target: Any)
    }
}
