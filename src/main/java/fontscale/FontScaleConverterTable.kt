/*
 * Converts between sp and dp by looking up paired sample arrays, delegating the lookup to
 * Compose's FontScaleConverterTable. The constructor requires both arrays to be the same non-empty
 * length. Each conversion builds a new lookup table. Equality and hashing compare array contents,
 * not identity.
 */
package fontscale

import androidx.compose.ui.unit.fontscaling.FontScaleConverter
import androidx.compose.ui.unit.fontscaling.FontScaleConverterTable as LookupTable

class FontScaleConverterTable(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray,
) : FontScaleConverter {
    init {
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }

    /**
     * Dp to sp uses the same lookup with the arrays swapped, so toDpValues becomes the input axis.
     */
    override fun convertDpToSp(dp: Float): Float = LookupTable(toDpValues, fromSpValues).convertSpToDp(dp)

    override fun convertSpToDp(sp: Float): Float = LookupTable(fromSpValues, toDpValues).convertSpToDp(sp)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontScaleConverterTable) return false

        // contentEquals compares element by element, so two converters built from equal arrays are
        // equal; hashCode uses contentHashCode to stay consistent with this.
        if (!fromSpValues.contentEquals(other.fromSpValues)) return false
        if (!toDpValues.contentEquals(other.toDpValues)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }


    override fun toString(): String {
        return "FontScaleConverter{" +
                "fromSpValues=" + fromSpValues.contentToString() +
                ", toDpValues=" + toDpValues.contentToString() +
                '}'
    }
}
