// Stand-in for the owner whose listeners LambdaDispatcher kind 15 registers for a composition (its
// library is not known).
package listeners

class ListenerOwner {
    val listeners: MutableCollection<Any?> = ArrayList()
}
