/*
 * Describes text foreground as a shader brush plus opacity. Its color always reports Unspecified,
 * so drawing goes through the brush, and equality covers both fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package app.brush

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.text.style.TextForegroundStyle

/**
 * A shader brush with its alpha; the color is always Unspecified.
 */
internal class BrushStyle(
    val value: ShaderBrush?,
    override val alpha: Float,
) : TextForegroundStyle {
    override val color: Color get() {
        return Color.Unspecified
    }

    override val brush: Brush? get() {
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BrushStyle) {
            return false
        }
        // Float compareTo treats two NaN alphas as equal and tells 0.0 from -0.0, unlike ==.
        return value == other.value && alpha.compareTo(other.alpha) == 0
    }

    override fun hashCode(): Int {
        // A null brush hashes as 0, so the alpha alone decides the hash.
        return 31 * value.hashCode() + alpha.hashCode()
    }

    override fun toString(): String {
        return "BrushStyle(value=" + value + ", alpha=" + alpha + ")"
    }
}
