// Compose text's alignment under the shrunk name of the PIN scanner's compiled Compose code: the
// alignment of that value (1 Left, 2 Right, 3 Center, 4 Justify, 5 Start, 6 End).
package s1

import androidx.compose.ui.text.style.TextAlign

fun f_2(value: Int): TextAlign = TextAlign.values()[value - 1]
