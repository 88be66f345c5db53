/*
 * Wraps a packed 64-bit Compose color in a small class and supplies static helpers that read,
 * convert and print such packed values. Each channel reader first tests the low six bits. When
 * they are zero, the value holds 8-bit ARGB in its upper 32 bits; otherwise red, green and blue
 * are half-precision floats and alpha is a 10-bit field. Conversion, alpha replacement and the
 * color-space lookup all pack or unpack through Compose's Color, so the bit layout is whatever
 * Compose defines. Instances compare and hash by the raw bits alone.
 */
package ui.graphics

import android.util.Half
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.colorspace.ColorModel
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.Connector
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.graphics.colorspace.connect

class Color(val value: Long) {

    companion object {
        @JvmField
        val Black = ComposeColor(0xFF000000L).value.toLong()

        init {
            ComposeColor(0xFF444444L).value.toLong()
        }

        @JvmField
        val Gray = ComposeColor(0xFF888888L).value.toLong()

        init {
            ComposeColor(0xFFCCCCCCL).value.toLong()
        }

        @JvmField
        val White = ComposeColor(0xFFFFFFFFL).value.toLong()

        @JvmField
        val Red = ComposeColor(0xFFFF0000L).value.toLong()

        init {
            ComposeColor(0xFF00FF00L).value.toLong()
        }

        @JvmField
        val Blue = ComposeColor(0xFF0000FFL).value.toLong()

        init {
            ComposeColor(0xFFFFFF00L).value.toLong()
            ComposeColor(0xFF00FFFFL).value.toLong()
            ComposeColor(0xFFFF00FFL).value.toLong()
        }

        @JvmField
        val Transparent: Long = 0L shl 32

        @JvmField
        val Unspecified: Long = ComposeColor.Unspecified.value.toLong()

        @JvmStatic
        fun isEqualTo(a: Long, b: Long): Boolean = a == b

        /**
         * Prints the decoded channels and the space name, e.g. Red gives "Color(1.0, 0.0, 0.0,
         * 1.0, " followed by the sRGB space's name and ")".
         */
        @JvmStatic
        fun colorToString(value: Long): String {
            return StringBuilder("Color(").append(red(value)).append(", ").append(green(value)).append(", ")
                    .append(blue(value)).append(", ").append(alpha(value)).append(", ")
                .append(colorSpaceOf(value).name)
                .append(')').toString()
        }

        @JvmStatic
        fun convertTo(value: Long, colorSpace: ColorSpace): Long {
            val source = colorSpaceOf(value)
            // A target equal to the value's own space returns the input bits unchanged, with no
            // conversion round trip.
            if (colorSpace == source) return value
            val srgb = ColorSpaces.Srgb
            // Conversions between sRGB and linear sRGB connect the two spaces directly before any
            // general connector is chosen.
            if (source === srgb) {
                if (colorSpace === srgb) {
                    return srgb.connect(srgb).transform(red(value), green(value), blue(value), alpha(value))
                }
                if (colorSpace === ColorSpaces.LinearSrgb) {
                    return srgb.connect(colorSpace).transform(red(value), green(value), blue(value), alpha(value))
                }
            } else if (source === ColorSpaces.LinearSrgb && colorSpace === srgb) {
                return source.connect(srgb).transform(red(value), green(value), blue(value), alpha(value))
            }
            val conn: Connector = when {
                source === colorSpace -> source.connect(source)
                // When both spaces use the RGB model they are cast to Rgb before connecting; any
                // other pair goes through the generic connect.
                source.model == ColorModel.Rgb && colorSpace.model == ColorModel.Rgb ->
                    (source as Rgb).connect(colorSpace as Rgb)

                else -> source.connect(colorSpace)
            }
            // Alpha is carried across unchanged, and the result is packed in the target space.
            return conn.transform(red(value), green(value), blue(value), alpha(value))
        }

        @JvmStatic
        fun withAlpha(value: Long, alpha: Float): Long {
            // Rebuilds the color from its decoded channels and space with the new alpha, so the
            // result is repacked by Compose's rules for that space.
            return ComposeColor(
                red(value), green(value), blue(value), alpha, colorSpaceOf(value)
            ).value.toLong()
        }

        /**
         * Marks the low six bits: zero there selects the 8-bit ARGB layout, and anything else
         * selects the half-float layout.
         */
        private const val NonRgbAlphaBits = 0x3FL

        @JvmStatic
        fun red(value: Long): Float {
            // In the 8-bit layout, red sits in bits 48 to 55: for Red, 0xFF gives 255 / 255 = 1.0.
            return if (value and NonRgbAlphaBits == 0L) {
                (value ushr 48 and 0xffL).toULong().toDouble().toFloat() / 255.0f
            } else {
                // In the other layout, the 16 bits from bit 48 are read as a half float, so values
                // outside 0 to 1 are possible.
                Half.toFloat((value ushr 48 and 0xffffL).toShort())
            }
        }

        @JvmStatic
        fun green(value: Long): Float {
            return if (value and NonRgbAlphaBits == 0L) {
                (value ushr 40 and 0xffL).toULong().toDouble().toFloat() / 255.0f
            } else {
                Half.toFloat((value ushr 32 and 0xffffL).toShort())
            }
        }

        @JvmStatic
        fun blue(value: Long): Float {
            return if (value and NonRgbAlphaBits == 0L) {
                (value ushr 32 and 0xffL).toULong().toDouble().toFloat() / 255.0f
            } else {
                Half.toFloat((value ushr 16 and 0xffffL).toShort())
            }
        }

        @JvmStatic
        fun alpha(value: Long): Float {
            val component: Float
            val max: Float
            // The 8-bit layout keeps alpha in the top byte out of 255; the other keeps a 10-bit
            // field from bit 6 out of 1023, so 1023 gives 1.0 and 512 about 0.5.
            if (value and NonRgbAlphaBits == 0L) {
                component = (value ushr 56 and 0xffL).toULong().toDouble().toFloat()
                max = 255.0f
            } else {
                component = (value ushr 6 and 0x3ffL).toULong().toDouble().toFloat()
                max = 1023.0f
            }
            return component / max
        }

        @JvmStatic
        fun colorSpaceOf(value: Long): ColorSpace {
            // Wraps the raw bits in a Compose Color and reads the color space that Compose decodes
            // from them.
            return ComposeColor(value.toULong()).colorSpace
        }
    }

    /**
     * Equality is exact bit equality, so one color packed in two different spaces compares
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Color) return false

        return isEqualTo(value, other.value)
    }

    /**
     * Hashing the same Long keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = colorToString(value)
}

/** Converts one color through this connector into the packed form. */
private fun Connector.transform(r: Float, g: Float, b: Float, a: Float): Long {
    // The connector maps red, green and blue into its destination space; alpha is then added back
    // and the color is packed for that destination.
    val components = transform(r, g, b)
    return ComposeColor(components[0], components[1], components[2], a, destination).value.toLong()
}
