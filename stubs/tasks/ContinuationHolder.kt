// Stand-in for androidx.datastore's SimpleActor, whose message queue and undelivered-message handler
// are private: LambdaDispatcher kind 8 closes the queue and hands what is left to the handler.
package tasks

import kotlinx.coroutines.channels.Channel

class ContinuationHolder(
    val onUndeliveredElement: (Any, Throwable?) -> Any,
    val channel: Channel<Any> = Channel(Channel.UNLIMITED),
)
