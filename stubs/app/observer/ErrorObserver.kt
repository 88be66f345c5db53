// Stand-in for an observer interface that app.core.TaggedDelegate implements (its library isn't known).
package app.observer

import app.events.Event

fun interface ErrorObserver {
    fun onEvent(event: Event)
}
