package futures

typealias ResultCallback = androidx.camera.core.impl.utils.futures.FutureCallback<Any?>
