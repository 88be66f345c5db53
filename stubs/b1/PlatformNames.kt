// Compose ui's LocalContext under the shrunk name of the PIN scanner's compiled Compose code.
package b1

import androidx.compose.ui.platform.LocalContext

object S_2 {
    @JvmField val b = LocalContext
}
