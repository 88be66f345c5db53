// Stand-in for Compose ui-text's ImmutableBool (internal there): a State that never changes.
package state

import androidx.compose.runtime.State

class ComposeStateHolder(override val value: Boolean) : State<Boolean>
