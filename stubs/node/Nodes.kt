// Stand-ins for Compose UI's LayoutNode, its node chain and the node-walking helpers (internal to
// compose-ui): the members the copied focus owner in app.core2.MultiHolder calls.
package node

import collection.ObjectVector
import modifier.ModifierNode

/** A node that delegates to other nodes. */
open class DelegatingNode : ModifierNode() {
    @JvmField var delegate: ModifierNode? = null
}

/** The last node of every chain. */
class TailNode : ModifierNode()

class NodeChain(@JvmField val head: ModifierNode, @JvmField val tail: ModifierNode)

/** A layout node: the chain of its [modifiers] (ended by a TailNode), its parent and its children. */
class LayoutNode(@JvmField val parent: LayoutNode?, vararg modifiers: ModifierNode) {
    @JvmField val children = ArrayList<LayoutNode>()
    @JvmField val nodes: NodeChain

    init {
        val chain = modifiers.toList() + TailNode()
        chain.forEachIndexed { i, node ->
            node.layoutNode = this
            node.isAttached = true
            node.parent = chain.getOrNull(i - 1)
            node.child = chain.getOrNull(i + 1)
        }
        nodes = NodeChain(chain.first(), chain.last())
        parent?.children?.add(this)
        updateAggregates()
    }

    /** Each node's aggregate holds its own kinds, those after it in the chain and the children's. */
    private fun updateAggregates() {
        var aggregate = children.fold(0) { kinds, child -> kinds or child.nodes.head.aggregateChildKindSet }
        var node: ModifierNode? = nodes.tail
        while (node != null) {
            aggregate = aggregate or node.kindSet
            node.aggregateChildKindSet = aggregate
            node = node.parent
        }
        parent?.updateAggregates()
    }
}

object NodeUtils {
    /** Pushes the heads of the children of [node]'s layout node, the first child last (popped first). */
    @JvmStatic fun addChildren(stack: ObjectVector<ModifierNode>, node: ModifierNode) {
        val children = node.layoutNode?.children ?: return
        for (i in children.indices.reversed()) stack.add(children[i].nodes.head)
    }

    @JvmStatic fun pop(stack: ObjectVector<ModifierNode>?): ModifierNode? =
        if (stack == null || stack.size == 0) null else stack.removeAt(stack.size - 1)

    @JvmStatic fun requireLayoutNode(node: ModifierNode): LayoutNode =
        node.layoutNode ?: throw IllegalStateException("Cannot obtain the layout node of an unattached node")
}
