package app.density

import app.applist.TextUnits
import app.fontscale.SpConverter

internal data class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    val converter: SpConverter
) : Density {
    // 4294967296L is the raw unit type of Sp
    override fun toSp(value: Float): TextUnit {
        return TextUnits.pack(4294967296L, converter.dpToSp(value))
    }

    /**
     * Fails with IllegalStateException for any unit that isn't Sp.
     */
    override fun toPx(unit: TextUnit): Float {
        check(unit.type == TextUnitType(4294967296L)) {
            "Only Sp can convert to Px"
        }
        return converter.spToDp(unit.value)
    }
}
