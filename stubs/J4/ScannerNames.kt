// rememberSaveable, CallbackToFutureAdapter and CameraX's direct executor under the shrunk names of
// the PIN scanner's compiled Compose code.
package J4

import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.concurrent.futures.CallbackToFutureAdapter
import u0.call

object n_2 {
    fun a(inputs: Array<Any>, saver: Any?, init: () -> Any, composer: Composer, changed: Int): Any =
        call(composer) { rememberSaveable(*inputs) { init() } }
}

object z4_2 {
    fun a(resolver: CallbackToFutureAdapter.Resolver<Any?>) = CallbackToFutureAdapter.getFuture(resolver)
}

object C2_2 {
    fun a() = CameraXExecutors.directExecutor()
}
