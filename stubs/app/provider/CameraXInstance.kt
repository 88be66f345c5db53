// Stand-in for CameraX's ProcessCameraProvider: a camera is a device that can't be had here. It keeps
// what is bound to each lifecycle owner and camera selector, as the provider's camera repository does.
package app.provider

import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class CameraXInstance private constructor() {
    /** A camera bound to [owner] through [selector], running [useCases]. */
    class BoundCamera(val owner: LifecycleOwner, val selector: CameraSelector, val useCases: List<UseCase>)

    @JvmField val cameras = ArrayList<BoundCamera>()
    @JvmField var operatingMode = 0

    fun bind(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): BoundCamera {
        Threads.checkMainThread()
        check(owner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "Lifecycle is destroyed" }
        // This always adds an entry, while CameraX reuses an owner's camera for the same device.
        return BoundCamera(owner, selector, useCases.toList()).also { cameras.add(it) }
    }

    companion object {
        private val instance = CameraXInstance()

        @JvmStatic fun getInstance(): ListenableFuture<CameraXInstance> = Futures.immediateFuture(instance)

        @JvmStatic fun reset(provider: CameraXInstance, operatingMode: Int) {
            provider.operatingMode = operatingMode
        }
    }
}
