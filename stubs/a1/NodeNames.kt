// Compose ui's layout-node constructor and setters under the shrunk names of the PIN scanner's
// compiled Compose code.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
@file:OptIn(ExperimentalComposeUiApi::class)

package a1

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.ComposeUiNode

object i_2 {
    @JvmField val b = ComposeUiNode.Constructor
    @JvmField val f = ComposeUiNode.SetMeasurePolicy
    @JvmField val e = ComposeUiNode.SetResolvedCompositionLocals
    @JvmField val i = ComposeUiNode.SetCompositeKeyHash
}
