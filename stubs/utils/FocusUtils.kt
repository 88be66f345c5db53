// Stand-ins for Compose UI's focus traversal, transactions and searches (internal to compose-ui).
// Compose searches in two dimensions by the targets' laid-out bounds; with no layout here, targets are
// ordered as the node tree lists them: Next, Right and Down go forward, Previous, Left and Up back.
package utils

import focus.FocusRequester
import focus.FocusStateValue
import focus.FocusTargetNode
import modifier.ModifierNode

enum class CustomDestinationResult { None, Cancelled, Redirected, RedirectCancelled }

object FocusTraversal {
    /** The focused target at or below [node], or null. */
    @JvmStatic fun findActiveFocusNode(node: FocusTargetNode): FocusTargetNode? = when (node.focusState()) {
        FocusStateValue.Active, FocusStateValue.Captured -> node
        FocusStateValue.ActiveParent -> childTargets(node).firstNotNullOfOrNull { findActiveFocusNode(it) }
        FocusStateValue.Inactive -> null
    }

    /** The nearest targets below [node], in tree order. */
    fun childTargets(node: ModifierNode): List<FocusTargetNode> {
        var current = node.child
        while (current != null) {
            if (current is FocusTargetNode) return listOf(current)
            current = current.child
        }
        return node.layoutNode?.children.orEmpty().flatMap {
            val head = it.nodes.head
            if (head is FocusTargetNode) listOf(head) else childTargets(head)
        }
    }

    /** Every target below [node] in tree order, nested ones after their parent. */
    fun allTargets(node: ModifierNode): List<FocusTargetNode> =
        childTargets(node).flatMap { listOf(it) + allTargets(it) }

    /** The nearest target above [node], or null. */
    fun parentTarget(node: ModifierNode): FocusTargetNode? {
        var current = node.parent
        var layout = node.layoutNode
        while (layout != null) {
            while (current != null) {
                if (current is FocusTargetNode) return current
                current = current.parent
            }
            layout = layout.parent
            current = layout?.nodes?.tail
        }
        return null
    }
}

object FocusTransactions {
    /** Moves focus to [target]: the old focused chain turns Inactive, the new one Active and ActiveParent. */
    @JvmStatic fun requestFocus(target: FocusTargetNode): Boolean {
        if (!target.focusProperties().canFocus) return false
        val root = generateSequence(target) { FocusTraversal.parentTarget(it) }.last()
        var old = FocusTraversal.findActiveFocusNode(root)
        if (old === target) return true
        // A captured target loses focus here too; Compose refuses the move while a target holds
        // captured focus.
        while (old != null) {
            old.applyFocusState(FocusStateValue.Inactive)
            old = FocusTraversal.parentTarget(old)
        }
        target.applyFocusState(FocusStateValue.Active)
        var parent = FocusTraversal.parentTarget(target)
        while (parent != null) {
            parent.applyFocusState(FocusStateValue.ActiveParent)
            parent = FocusTraversal.parentTarget(parent)
        }
        return true
    }

    /** Clears focus at and below [node]; a captured target only lets go when [forced]. */
    @JvmStatic fun clearFocus(node: FocusTargetNode, forced: Boolean, refreshFocusEvents: Boolean): Boolean {
        when (node.focusState()) {
            FocusStateValue.Inactive -> return true
            FocusStateValue.Captured -> if (!forced) return false
            FocusStateValue.ActiveParent -> {
                val child = FocusTraversal.childTargets(node).firstOrNull { it.focusState().hasFocus() }
                if (child != null && !clearFocus(child, forced, refreshFocusEvents)) return false
            }
            FocusStateValue.Active -> {}
        }
        node.applyFocusState(FocusStateValue.Inactive)
        return true
    }

    /** What the focused target's exit property makes of focus leaving it. */
    @JvmStatic fun performCustomClearFocus(node: FocusTargetNode): CustomDestinationResult {
        val exit = FocusTraversal.findActiveFocusNode(node)?.focusProperties()?.exit ?: return CustomDestinationResult.None
        // Redirected comes without focusing the exit requester, so RedirectCancelled never does;
        // Compose focuses it and reports which.
        return when {
            exit === FocusRequester.Default -> CustomDestinationResult.None
            exit === FocusRequester.Cancel -> CustomDestinationResult.Cancelled
            else -> CustomDestinationResult.Redirected
        }
    }
}

object FocusSearch {
    /** Offers [onFound] the first child target of [target] that can take focus, going deeper otherwise. */
    @JvmStatic fun requestChildFocus(target: FocusTargetNode, direction: Int, onFound: (FocusTargetNode) -> Boolean): Boolean =
        FocusTraversal.childTargets(target).any {
            if (it.focusProperties().canFocus) onFound(it) else requestChildFocus(it, direction, onFound)
        }

    /** Offers [onFound] the next target below [node] in [direction] (3 Left, 4 Right, 5 Up, 6 Down). */
    @JvmStatic fun searchInDirection(node: FocusTargetNode, direction: Int, onFound: (FocusTargetNode) -> Boolean): Boolean? =
        search(node, direction == 4 || direction == 6, onFound)

    fun search(node: FocusTargetNode, forward: Boolean, onFound: (FocusTargetNode) -> Boolean): Boolean {
        val targets = FocusTraversal.allTargets(node).filter { it.focusProperties().canFocus }
        val active = FocusTraversal.findActiveFocusNode(node)
        val index = targets.indexOf(active)
        val next = when {
            index < 0 -> if (forward) targets.firstOrNull() else targets.lastOrNull()
            forward -> targets.getOrNull(index + 1)
            else -> targets.getOrNull(index - 1)
        }
        return next != null && onFound(next)
    }
}

object OneDimensionalFocusSearch {
    @JvmStatic fun searchForward(root: FocusTargetNode, onFound: (FocusTargetNode) -> Boolean) = FocusSearch.search(root, true, onFound)

    @JvmStatic fun searchBackward(root: FocusTargetNode, onFound: (FocusTargetNode) -> Boolean) = FocusSearch.search(root, false, onFound)
}
