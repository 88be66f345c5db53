// Stand-in for the owner that StateUpdateJob publishes to (its library is not known): a flow and a
// current state that receive the value computed from the job's input.
package springanimation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.MutableStateFlow

class StateOwner(
    @JvmField val holder: Holder,
    @JvmField val current: MutableState<Any?>,
    private val compute: (Any?) -> Any?,
) {
    class Holder(@JvmField val flow: MutableStateFlow<Any?>)

    companion object {
        /** Nothing is kept per call here, so there is no local state to set up. */
        @JvmStatic
        fun initializeLocal(owner: StateOwner) {
        }

        @JvmStatic
        fun computeValue(owner: StateOwner, input: Any?): Any? = owner.compute(input)
    }
}
