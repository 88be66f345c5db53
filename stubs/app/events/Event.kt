// Stand-in for the event type of an observer that app.core.TaggedDelegate copies (its library isn't
// known): the observer keeps the latest event.
package app.events

open class Event
