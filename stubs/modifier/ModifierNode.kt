// Stand-in for Compose UI's Modifier.Node (its chain links, kind sets and layout node are internal to
// compose-ui): the members the copied focus owner in app.core2.MultiHolder walks.
package modifier

import node.LayoutNode

/** A node in its layout node's chain: [parent] toward the head, [child] toward the tail. */
open class ModifierNode {
    @JvmField var parent: ModifierNode? = null
    @JvmField var child: ModifierNode? = null
    @JvmField var kindSet = 0
    @JvmField var aggregateChildKindSet = 0
    @JvmField var isAttached = false
    @JvmField var layoutNode: LayoutNode? = null
    val node: ModifierNode get() = this
}
