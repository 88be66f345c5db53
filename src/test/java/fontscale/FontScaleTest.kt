package fontscale

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.density.DensityWithConverter
import org.junit.Assert.assertEquals
import org.junit.Test

class FontScaleTest {
    /**
     * These sp points 8, 10, 20, 100 map to dp 8, 12, 30, 100.
     */
    private val table = FontScaleConverterTable(floatArrayOf(8f, 10f, 20f, 100f), floatArrayOf(8f, 12f, 30f, 100f))

    @Test
    fun lookupsInterpolateBetweenPoints() {
        // 15 sp lies halfway between 10 and 20, so the dp value lies halfway between 12 and 30,
        // which is 21.
        assertEquals(21f, table.convertSpToDp(15f), 1e-4f)
        assertEquals(15f, table.convertDpToSp(21f), 1e-4f)
        // Below the table it runs from 0, above it keeps the last ratio, and the sign stays.
        assertEquals(4f, table.convertSpToDp(4f), 1e-4f)
        assertEquals(200f, table.convertSpToDp(200f), 1e-4f)
        assertEquals(-21f, table.convertSpToDp(-15f), 1e-4f)
        // Tables compare by the contents of their arrays.
        assertEquals(FontScaleConverterTable(floatArrayOf(8f, 10f, 20f, 100f), floatArrayOf(8f, 12f, 30f, 100f)), table)
    }

    @Test
    fun densityConvertsThroughTheTable() {
        // The table replaces the 1.5 font scale. 15 sp becomes 21 dp and then 42 px at density 2,
        // not 15 × 1.5 × 2 = 45.
        val density = DensityWithConverter(2f, 1.5f, table)
        with(density) {
            assertEquals(15.sp, 21.dp.toSp())
            assertEquals(21.dp, 15.sp.toDp())
            assertEquals(42f, 15.sp.toPx(), 1e-4f)
            // em has no fixed size, so it cannot become dp.
            assertEquals(IllegalStateException::class.java, runCatching { 2.em.toDp() }.exceptionOrNull()!!.javaClass)
        }
    }
}
