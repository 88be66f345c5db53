// Stand-in for the private state of Compose runtime's Recomposer that LambdaDispatcher kind 25 and
// app.text.font.DispatchLambda kind 8 change when its jobs end: its lock, runner job, pending work,
// failure and state.
package runtime

import androidx.compose.runtime.Recomposer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class RecomposerHolder(var channel: Job? = null) {
    val lock = Any()
    val state = MutableStateFlow(Recomposer.State.Idle)
    var job: CancellableContinuation<Unit>? = null
    var failure: Throwable? = null
}
