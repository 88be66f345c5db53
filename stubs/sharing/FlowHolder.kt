// Stand-in for Compose runtime's Latch, whose waiting continuations are private: LambdaDispatcher
// kind 24 takes a cancelled one off the list.
package sharing

class FlowHolder {
    val lock = Any()
    val continuations = ArrayList<Any?>()
}
