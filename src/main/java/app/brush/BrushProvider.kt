@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.brush

import androidx.compose.ui.text.style.TextForegroundStyle

/**
 * Supplies the style's alpha for kind 0, otherwise the style itself.
 */
internal class BrushProvider(
    private val style: TextForegroundStyle,
    private val kind: Int
) : () -> Any {
    /**
     * Kind 0 returns a boxed Float, so callers must cast by kind.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> style.alpha
            else -> style
        }
    }
}
