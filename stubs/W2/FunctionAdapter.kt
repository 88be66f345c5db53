// Stand-in for a private lambda adapter of camera-lifecycle (kind 9): a Kotlin function as the arch
// Function that CameraX's Futures.transform takes.
package W2

class h_2(private val kind: Int, private val function: (Any?) -> Any?) : androidx.arch.core.util.Function<Any?, Any?> {
    override fun apply(input: Any?): Any? = function(input)
}
