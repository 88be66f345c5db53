package app.text.spans

import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.math.MathUtils
import ui.graphics.Color

/**
 * TextPaint that applies a brush, a draw style, a shadow and a text decoration to text.
 */
class StyledTextPaint constructor(density: Float) : TextPaint(Paint.ANTI_ALIAS_FLAG) {
    /**
     * TextPaint's density field is set before any other member is initialised.
     */
    init {
        this.density = density
    }

    @JvmField
    var drawStyle: DrawStyle? = null

    @JvmField
    val paintHelper = this.asComposePaint()

    @JvmField
    var textDecoration: TextDecoration? = TextDecoration.None

    @JvmField
    var shadow: Shadow? = Shadow.None

    /**
     * Only a SolidColor brush with a specified value, or a ShaderBrush whose size is not
     * Size.Unspecified, is applied. A null brush clears the shader. Any other brush leaves the
     * paint unchanged.
     */
    fun setBrush(brush: Brush?, size: Size, alpha: Float) {
        if ((brush is SolidColor && brush.value.value.toLong() != Color.Unspecified) || ((brush is ShaderBrush) && size != Size.Unspecified)
        ) {
            brush!!.applyTo(
                size,
                paintHelper,
                if (alpha.isNaN()) {
                    paintHelper.asFrameworkPaint().alpha / 255.0f
                } else {
                    // A NaN alpha falls back to the paint's current alpha as a fraction, so 255
                    // gives 1.0 and 128 about 0.5. Any other value is clamped into 0..1.
                    MathUtils.clamp(alpha, 0f, 1f)
                }
            )
        } else if (brush == null) {
            paintHelper.shader = null
        }
    }

    fun setDrawStyle(drawStyle: DrawStyle?) {
        if (drawStyle == null) {
            return
        }
        // An equal style is not reapplied. Stroke sets width, miter, cap, join and path
        // effect. Other DrawStyle types are recorded but change nothing on the paint.
        if (this.drawStyle != drawStyle) {
            this.drawStyle = drawStyle
            if (drawStyle == Fill) {
                paintHelper.style = PaintingStyle.Fill
            } else if (drawStyle is Stroke) {
                paintHelper.style = PaintingStyle.Stroke
                paintHelper.strokeWidth = drawStyle.width
                paintHelper.strokeMiterLimit = drawStyle.miter
                paintHelper.strokeCap = drawStyle.cap
                paintHelper.strokeJoin = drawStyle.join
                paintHelper.pathEffect = drawStyle.pathEffect
            }
        }
    }

    fun setShadow(shadow: Shadow?) {
        if (shadow == null) {
            return
        }
        if (this.shadow != shadow) {
            this.shadow = shadow
            if (shadow == Shadow.None) {
                clearShadowLayer()
            } else {
                // Android's setShadowLayer removes the shadow when the radius is 0, so a zero blur
                // becomes Float.MIN_VALUE to keep a sharp shadow.
                setShadowLayer(
                    this.shadow!!.blurRadius.takeIf { it != 0f }
                        ?: Float.MIN_VALUE,
                    this.shadow!!.offset.x,
                    this.shadow!!.offset.y,
                    this.shadow!!.color.toArgb()
                )
            }
        }
    }

    fun setTextDecoration(textDecoration: TextDecoration?) {
        if (textDecoration == null) {
            return
        }
        if (this.textDecoration != textDecoration) {
            this.textDecoration = textDecoration
            // Bit 1 marks underline, bit 2 marks line-through.
            val mask = textDecoration.mask
            // Each flag tests its bit with OR-equality, so mask 3 turns on both underline and
            // strike-through.
            isUnderlineText = (mask or 1) == mask
            val currentMask = this.textDecoration!!.mask
            isStrikeThruText = (currentMask or 2) == currentMask
        }
    }
}
