/*
 * Implements Compose Density so dp/sp conversion goes through a FontScaleConverter rather than
 * plain multiplication by fontScale; density and fontScale are just held for Density's other
 * conversions.
 */
package app.density

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.fontscaling.FontScaleConverter

internal data class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    val converter: FontScaleConverter
) : Density {
    override fun Dp.toSp(): TextUnit {
        return TextUnit(converter.convertDpToSp(value), TextUnitType.Sp)
    }

    override fun TextUnit.toDp(): Dp {
        // Only Sp units are accepted; Em or Unspecified units throw IllegalStateException.
        check(type == TextUnitType.Sp) {
            "Only Sp can convert to Px"
        }
        return Dp(converter.convertSpToDp(value))
    }
}
