package app.text.spans

import android.graphics.Paint
import android.text.TextPaint
import app.brush.TextDecoration
import app.support.MathUtils
import ui.drawstyle.DrawStyle
import ui.drawstyle.Fill
import ui.drawstyle.StrokeStyle
import ui.geometry.Offset
import ui.geometry.Size
import ui.graphics.Brush
import ui.graphics.Color
import ui.graphics.Dispatch
import ui.graphics.Shadow
import ui.graphics.SolidBrush
import ui.paint.PaintHelper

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
    val paintHelper = PaintHelper(this)

    @JvmField
    var textDecoration: TextDecoration? = TextDecoration.None

    @JvmField
    var shadow: Shadow? = Shadow.None

    /**
     * Only a Dispatch brush with a specified value, or a SolidBrush whose alpha is not
     * Size.Unspecified, is applied. A null brush clears the shader. Any other brush leaves the
     * paint unchanged.
     */
    fun setBrush(brush: Brush?, alpha: Long, fontSize: Float) {
        if ((brush is Dispatch && brush.value != Color.Unspecified) || ((brush is SolidBrush) && alpha != Size.Unspecified)
        ) {
            brush!!.applyTo(
                if (fontSize.isNaN()) {
                    (paintHelper.paint as Paint).alpha / 255.0f
                } else {
                    // A NaN fontSize falls back to the paint's current alpha as a fraction, so 255
                    // gives 1.0 and 128 about 0.5. Any other value is clamped into 0..1.
                    MathUtils.clamp(fontSize, 0f, 1f)
                },
                alpha,
                paintHelper
            )
        } else if (brush == null) {
            paintHelper.setShader(null)
        }
    }

    fun setDrawStyle(drawStyle: DrawStyle?) {
        if (drawStyle == null) {
            return
        }
        // An equal style is not reapplied. Stroke sets width, miter, cap and join, and drops any
        // path effect. Other DrawStyle types are recorded but change nothing on the paint.
        if (this.drawStyle != drawStyle) {
            this.drawStyle = drawStyle
            if (drawStyle == Fill.INSTANCE) {
                paintHelper.setStyle(0)
            } else if (drawStyle is StrokeStyle) {
                paintHelper.setStyle(1)
                (paintHelper.paint as Paint).strokeWidth = drawStyle.width
                (paintHelper.paint as Paint).strokeMiter = drawStyle.miter
                paintHelper.setStrokeCap(drawStyle.cap)
                paintHelper.setStrokeJoin(drawStyle.join)
                (paintHelper.paint as Paint).pathEffect = null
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
                    Offset.x(this.shadow!!.offset),
                    Offset.y(this.shadow!!.offset),
                    Brush.toArgb(this.shadow!!.color)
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
