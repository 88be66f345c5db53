// Stand-in for an argument type of a copied runnable (app.core.TaskRunnable, mode 4) whose library
// isn't known: a state with an active flag.
package app.camera

class CameraState(@JvmField var active: Boolean)
