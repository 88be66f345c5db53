// Stand-in for a mapping interface that app.core.DispatchAdapter implements (its library isn't known).
package functions

fun interface Transform {
    fun transform(o: Any?): Any?
}
