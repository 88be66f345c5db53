// Stand-in for the state listener of a copied Cast library lambda (the obfuscated original isn't
// served): the one member camera.pipeline.DispatchRunnable calls.
package cast

fun interface CastClient {
    fun onStateChanged(state: Int)
}
