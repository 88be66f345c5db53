// Compose ui view interop's update and release lambdas (Kotlin's Function0) under the shrunk name
// that app.cast2.DispatchRunnable (kinds 15 and 16) runs.
package w1

typealias g_2 = () -> Unit
