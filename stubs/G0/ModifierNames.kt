// Compose ui's Modifier and Alignment under the shrunk names of the PIN scanner's compiled Compose code.
package G0

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

typealias m = Modifier

object j_2 {
    @JvmField val a: Modifier = Modifier
}

object a_2 {
    @JvmField val B: Alignment.Horizontal = Alignment.CenterHorizontally
    @JvmField val A: Alignment.Horizontal = Alignment.Start
    @JvmField val s: Alignment = Alignment.BottomCenter
}
