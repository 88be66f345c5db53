// Stand-in for the target of a copied library runnable (app.cast2.DispatchRunnable, kind 14) whose
// library isn't known: O() runs the action it holds.
package v6

class a_2(private val action: Runnable) {
    fun O() = action.run()
}
