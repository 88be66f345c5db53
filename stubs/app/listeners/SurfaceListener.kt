// Stand-in for camera-view's PreviewViewImplementation.OnSurfaceNotInUseListener (package-private
// there), for the copied runnable in app.core.TaskRunnable.
package app.listeners

fun interface SurfaceListener {
    fun onSurfaceNotInUse()
}
