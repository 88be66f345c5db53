// Stand-in for Compose UI's focus-search result lambda (internal to compose-ui): a found target other
// than the source is asked to take focus.
package callbacks

import focus.FocusTargetNode
import kotlin.jvm.internal.Ref

class FocusFoundCallback(
    private val source: FocusTargetNode, private val owner: Any, private val direction: Int,
    private val didCustomRequestFocus: Ref.BooleanRef
) : (FocusTargetNode) -> Boolean {
    override fun invoke(destination: FocusTargetNode): Boolean =
        destination !== source && utils.FocusTransactions.requestFocus(destination)
}
