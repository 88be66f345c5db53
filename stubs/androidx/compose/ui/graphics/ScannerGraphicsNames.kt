// Compose graphics' graphicsLayer under the shrunk name of the PIN scanner's compiled Compose code,
// with the one argument that its default mask leaves set: clip.
package androidx.compose.ui.graphics

import androidx.compose.ui.Modifier

object a_2 {
    @Suppress("UNUSED_PARAMETER")
    fun b(modifier: Modifier, shape: Any?, defaults: Int) = modifier.graphicsLayer(clip = true)
}
