// Stand-in for a class whose static a() a copied library runnable calls (app.cast2.DispatchRunnable,
// kind 6); its library isn't known: a() runs the action the instance holds.
package r0

class r_2(private val action: Runnable) {
    companion object {
        @JvmStatic
        fun a(target: r_2) = target.action.run()
    }
}
