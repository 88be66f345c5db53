package ui.graphics

import androidx.compose.ui.graphics.colorspace.ColorSpaces
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ColorTest {
    @Test
    fun componentsConversionsAndEquality() {
        val red = Color.Red
        assertEquals(listOf(1f, 0f, 0f, 1f), listOf(Color.red(red), Color.green(red), Color.blue(red), Color.alpha(red)))
        assertEquals("Color(1.0, 0.0, 0.0, 1.0, sRGB IEC61966-2.1)", Color(red).toString())
        val half = Color.withAlpha(Color.Gray, 0.5f)
        // Changing the alpha keeps Gray's red at 0x88 / 255.
        assertEquals(0x88 / 255f, Color.red(half), 1e-6f)
        // 0.5 is stored as 128/255 ≈ 0.502, inside the tolerance.
        assertEquals(0.5f, Color.alpha(half), 0.003f)

        // To linear sRGB the color takes the half-float layout; back again it is the same color.
        val linear = Color.convertTo(Color.Gray, ColorSpaces.LinearSrgb)
        assertEquals(ColorSpaces.LinearSrgb, Color.colorSpaceOf(linear))
        // sRGB 0x88 / 255 ≈ 0.533 decodes to about 0.246 in linear light.
        assertEquals(0.2462f, Color.red(linear), 1e-3f)
        assertEquals(1f, Color.alpha(linear))
        assertEquals(Color(Color.Gray), Color(Color.convertTo(linear, ColorSpaces.Srgb)))
        // Another RGB space goes through an RGB connector; a non-RGB one through the generic one.
        val p3 = Color.convertTo(Color.Blue, ColorSpaces.DisplayP3)
        assertEquals(ColorSpaces.DisplayP3, Color.colorSpaceOf(p3))
        assertEquals(0.0f, Color.red(Color.convertTo(p3, ColorSpaces.Srgb)), 2e-3f)
        assertEquals(ColorSpaces.CieLab, Color.colorSpaceOf(Color.convertTo(Color.White, ColorSpaces.CieLab)))
        // Converting to the color's own space returns the same packed value.
        assertEquals(Color.Red, Color.convertTo(Color.Red, ColorSpaces.Srgb))

        // Equality is by packed bits: the same gray in two spaces differs.
        assertEquals(Color(Color.White), Color(Color.White))
        assertNotEquals(Color(Color.Gray), Color(linear))
        // Unspecified and Transparent are different values.
        assertEquals(false, Color.isEqualTo(Color.Unspecified, Color.Transparent))
    }
}
