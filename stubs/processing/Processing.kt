// Stand-ins for camera-core's SurfaceEdge.SettableSurface and SurfaceOutputImpl, whose completers are
// private there: app.core.DispatchAdapter's copied resolvers (kinds 9 and 10) attach them.
package processing

import androidx.concurrent.futures.CallbackToFutureAdapter

class FutureHolder {
    @JvmField var completer: CallbackToFutureAdapter.Completer<Any?>? = null
}

class SurfaceOutputImpl {
    @JvmField var closeCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
}
