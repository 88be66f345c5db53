package ui.graphics

import colorspace.ColorModel
import colorspace.ColorSpace
import colorspace.ColorSpaces
import colorspace.Connector
import colorspace.RgbColorSpace
import colorspace.RgbConnector
import colorspace.TransformConnector
import support.Bits
import text.TextUtils

/**
 * The value packs color and color-space id into a Long. When the low 6 bits are zero, alpha, red,
 * green and blue are 8-bit fields starting at bits 56, 48, 40 and 32. Otherwise red, green and
 * blue are 16-bit half floats at bits 48, 32 and 16, and alpha is 10 bits at bit 6.
 */
class Color(val value: Long) {

    companion object {
        @JvmField
        val Black = ColorSupport.fromArgb(0xFF000000L)

        init {
            ColorSupport.fromArgb(0xFF444444L)
        }

        @JvmField
        val Gray = ColorSupport.fromArgb(0xFF888888L)

        init {
            ColorSupport.fromArgb(0xFFCCCCCCL)
        }

        @JvmField
        val White = ColorSupport.fromArgb(0xFFFFFFFFL)

        @JvmField
        val Red = ColorSupport.fromArgb(0xFFFF0000L)

        init {
            ColorSupport.fromArgb(0xFF00FF00L)
        }

        @JvmField
        val Blue = ColorSupport.fromArgb(0xFF0000FFL)

        init {
            ColorSupport.fromArgb(0xFFFFFF00L)
            ColorSupport.fromArgb(0xFF00FFFFL)
            ColorSupport.fromArgb(0xFFFF00FFL)
        }

        @JvmField
        val Transparent: Long = 0L shl 32

        @JvmField
        val Unspecified: Long = ColorSupport.fromComponents(0f, 0f, 0f, 0f, ColorSpaces.Unspecified)

        /**
         * Equality compares packed bits, so equal components in different color spaces are not
         * equal.
         */
        @JvmStatic
        fun isEqualTo(a: Long, b: Long): Boolean = a == b

        @JvmStatic
        fun colorToString(value: Long): String {
            return TextUtils.appendClosing(
                StringBuilder("Color(").append(red(value)).append(", ").append(green(value)).append(", ")
                    .append(blue(value)).append(", ").append(alpha(value)).append(", "),
                colorSpaceOf(value).name,
                ')'
            )
        }

        @JvmStatic
        fun convertTo(a: Long, b: ColorSpace): Long {
            val source = colorSpaceOf(a)
            // A color already in the target space is returned unchanged.
            if (b == source) return a
            val srgb = ColorSpaces.Srgb
            if (source === srgb) {
                if (b === srgb) {
                    return Connector.SrgbIdentity.transform(red(a), green(a), blue(a), alpha(a))
                }
                if (b === ColorSpaces.Linear) {
                    return Connector.SrgbToLinear.transform(red(a), green(a), blue(a), alpha(a))
                }
            } else if (source === ColorSpaces.Linear && b === srgb) {
                return Connector.LinearToSrgb.transform(red(a), green(a), blue(a), alpha(a))
            }
            // Two RGB spaces get an RgbConnector. Any other pair falls back to the generic
            // Connector.
            val conn: Connector = when {
                source === b -> TransformConnector(source, source, 1)
                ColorModel.isSame(source.model, ColorModel.Rgb) && ColorModel.isSame(b.model, ColorModel.Rgb) ->
                    RgbConnector(source as RgbColorSpace, b as RgbColorSpace)

                else -> Connector(source, b, 0)
            }
            return conn.transform(red(a), green(a), blue(a), alpha(a))
        }

        @JvmStatic
        fun withAlpha(a: Long, alpha: Float): Long {
            return ColorSupport.fromComponents(
                red(a), green(a), blue(a), alpha, colorSpaceOf(a)
            )
        }

        /**
         * This mask selects the 6-bit space id. A nonzero id switches the getters to the
         * half-float layout.
         */
        private const val NonRgbAlphaBits = 0x3FL

        @JvmStatic
        fun red(value: Long): Float {
            return if (value and NonRgbAlphaBits == 0L) {
                // An 8-bit channel scales by 255, so 0x80 gives 128 / 255 ≈ 0.502.
                Bits.toUnsignedDouble(value ushr 48 and 0xffL).toFloat() / 255.0f
            } else {
                Half.toFloat((value ushr 48 and 0xffffL).toShort())
            }
        }

        @JvmStatic
        fun green(value: Long): Float {
            return if (value and NonRgbAlphaBits == 0L) {
                Bits.toUnsignedDouble(value ushr 40 and 0xffL).toFloat() / 255.0f
            } else {
                Half.toFloat((value ushr 32 and 0xffffL).toShort())
            }
        }

        @JvmStatic
        fun blue(value: Long): Float {
            return if (value and NonRgbAlphaBits == 0L) {
                Bits.toUnsignedDouble(value ushr 32 and 0xffL).toFloat() / 255.0f
            } else {
                Half.toFloat((value ushr 16 and 0xffffL).toShort())
            }
        }

        @JvmStatic
        fun alpha(value: Long): Float {
            val component: Float
            val max: Float
            if (value and NonRgbAlphaBits == 0L) {
                component = Bits.toUnsignedDouble(value ushr 56 and 0xffL).toFloat()
                max = 255.0f
            } else {
                component = Bits.toUnsignedDouble(value ushr 6 and 0x3ffL).toFloat()
                // A 10-bit alpha scales by 1023, so 1023 gives 1.0 and 512 gives ≈ 0.5.
                max = 1023.0f
            }
            return component / max
        }

        @JvmStatic
        fun colorSpaceOf(value: Long): ColorSpace {
            // The id ranges from 0 to 63, and Index must hold an entry for every id that appears
            // in a value.
            return ColorSpaces.Index[(value and NonRgbAlphaBits).toInt()]
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Color) return false

        return isEqualTo(value, other.value)
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = colorToString(value)
}
