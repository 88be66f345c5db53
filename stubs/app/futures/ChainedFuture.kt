// Stand-in for CameraX's FutureChain, whose completer is package-private there: the completer that
// app.core.TaggedDelegate's copied resolver attaches, only once.
package app.futures

import androidx.concurrent.futures.CallbackToFutureAdapter

class ChainedFuture {
    @JvmField var completer: CallbackToFutureAdapter.Completer<*>? = null
}
