// Stand-in for androidx.transition's Transition.TransitionNotification (package-private there, and
// not in the served 1.2.0): how a transition tells one listener of an event, as app.core.ConvertingCallback's
// copied notifications do.
package app.transition

import androidx.transition.Transition

fun interface TransitionNotifier {
    fun dispatch(listener: Transition.TransitionListener, transition: Transition)
}
