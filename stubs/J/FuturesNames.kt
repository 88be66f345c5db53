// CameraX's Futures under the shrunk name of the PIN scanner's compiled code.
package J

import androidx.camera.core.impl.utils.futures.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

@Suppress("UNCHECKED_CAST")
object h_2 {
    fun f(future: ListenableFuture<*>?, function: androidx.arch.core.util.Function<Any?, Any?>, executor: Executor): ListenableFuture<Any> =
        Futures.transform(future as ListenableFuture<Any?>, function, executor) as ListenableFuture<Any>
}
