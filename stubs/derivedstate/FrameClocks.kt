// Stand-ins for Compose runtime's BroadcastFrameClock (its awaiter list is private) and
// DefaultChoreographerFrameClock (package-private), which LambdaDispatcher kind 23 and
// app.text.font.DispatchLambda kind 7 take pending frames off.
package derivedstate

import android.view.Choreographer

class AwaiterHolder {
    val lock = Any()
    val awaiters: MutableList<Any?> = ArrayList()
}

object ChoreographerHolder {
    val choreographer: Choreographer by lazy { Choreographer.getInstance() }
}
