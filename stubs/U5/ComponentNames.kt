// Stand-in for ML Kit's component lookup (MlKitContext.get, whose registrations are ML Kit's own), as
// the PIN scanner asks it for the one component it needs: the text recognizer factory.
package U5

object g_2 {
    fun c(): g_2 = this

    /**
     * Ignores the class asked for, unlike ML Kit, which returns the component registered for it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun a(component: Class<*>): Any = c6.f_2()
}
