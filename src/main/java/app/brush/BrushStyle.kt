package app.brush

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush

/**
 * Only alpha is kept. The brush passed in is never stored, so the color is always Unspecified and
 * the brush always null.
 */
internal class BrushStyle(
    value: ShaderBrush?,
    val alpha: Float,
) : ForegroundStyle {
    override fun foregroundColor(): Color {
        return Color.Unspecified
    }

    override fun foregroundBrush(): Brush? {
        return null
    }

    override fun foregroundAlpha(): Float {
        return alpha
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BrushStyle) {
            return false
        }
        // compareTo treats NaN as equal to NaN and tells 0.0 from -0.0, unlike ==.
        return alpha.compareTo(other.alpha) == 0
    }

    override fun hashCode(): Int {
        // The brush value is not kept, so there is nothing to hash.
        throw NullPointerException()
    }

    override fun toString(): String {
        return "BrushStyle(value=" + null + ", alpha=" + alpha + ")"
    }
}
