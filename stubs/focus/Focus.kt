// Stand-ins for Compose UI's focus internals (FocusTargetNode's state, focus requesters' nodes, the
// transaction manager and invalidation manager are internal to compose-ui): the members the copied
// focus owner (app.core2.MultiHolder, kind 3) calls.
package focus

import collection.ObjectVector
import modifier.ModifierNode

/** The focus owner. */
interface FocusController

/** A node that a FocusRequester can move focus into. */
interface FocusRequesterNode

/** Focus state of a target, in Compose's order. */
enum class FocusStateValue {
    Active, ActiveParent, Captured, Inactive;

    fun hasFocus() = this != Inactive

    fun isFocused() = this == Active || this == Captured
}

open class FocusRequester {
    @JvmField val nodes = ObjectVector<FocusRequesterNode>(arrayOfNulls(16))

    companion object {
        @JvmField val Default = FocusRequester()
        @JvmField val Cancel = FocusRequester()
    }
}

/** Where focus may go from a target, and where it goes when it leaves. */
class FocusProperties {
    @JvmField var canFocus = true
    @JvmField var next = FocusRequester.Default
    @JvmField var previous = FocusRequester.Default
    @JvmField var up = FocusRequester.Default
    @JvmField var down = FocusRequester.Default
    @JvmField var left = FocusRequester.Default
    @JvmField var right = FocusRequester.Default
    @JvmField var start = FocusRequester.Default
    @JvmField var end = FocusRequester.Default
    @JvmField var exit = FocusRequester.Default
}

/** A node that can hold focus (kind 0x400). */
class FocusTargetNode : ModifierNode() {
    private val properties = FocusProperties()
    private var state = FocusStateValue.Inactive

    init {
        kindSet = 0x400
        aggregateChildKindSet = 0x400
    }

    fun focusProperties() = properties

    fun focusState() = state

    fun applyFocusState(state: FocusStateValue) {
        this.state = state
    }
}

/** Compose's focus directions by value: 1 Next, 2 Previous, 3 Left, 4 Right, 5 Up, 6 Down, 7 Enter, 8 Exit. */
object FocusDirection {
    private val names = listOf("Next", "Previous", "Left", "Right", "Up", "Down", "Enter", "Exit")

    @JvmStatic fun matches(direction: Int, other: Int) = direction == other

    @JvmStatic fun describe(direction: Int) = names.getOrNull(direction - 1) ?: "Invalid FocusDirection"
}

object FocusCallbacks {
    @JvmField val requestFocus: (FocusTargetNode) -> Boolean = { utils.FocusTransactions.requestFocus(it) }
}

/** Whether a focus transaction is under way; each commit counts. */
class FocusTransactionManager {
    @JvmField var ongoing = false
    @JvmField var commits = 0

    companion object {
        @JvmStatic fun cancelTransaction(transactions: FocusTransactionManager) {
            transactions.ongoing = false
        }

        @JvmStatic fun commitTransaction(transactions: FocusTransactionManager) {
            transactions.ongoing = false
            transactions.commits++
        }
    }
}

/** The root focus modifier of [owner]. */
class FocusOwnerModifier(@JvmField val owner: FocusController)
