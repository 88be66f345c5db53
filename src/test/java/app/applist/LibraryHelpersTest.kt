package app.applist

import android.app.Application
import android.graphics.Color
import android.view.ContextThemeWrapper
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import app.config.DisplayConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.time.DurationUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryHelpersTest {
    @Test
    fun durationsPackNanosOrClampedMillis() {
        assertEquals(1000L, 1L.convertDuration(DurationUnit.SECONDS, DurationUnit.MILLISECONDS))
        // 5 ms is stored as nanoseconds shifted left one bit: 5,000,000 × 2 = 10,000,000, leaving
        // the low bit 0.
        assertEquals(10_000_000L, 5.toDurationFromInt(DurationUnit.MILLISECONDS))
        // Too large to hold in nanoseconds, so the value is kept in milliseconds with the low bit
        // set to 1.
        val days = Long.MAX_VALUE.toDurationFromLong(DurationUnit.DAYS)
        assertEquals(1L, days and 1)
        // The milliseconds are capped at 2^62 − 1.
        assertEquals(4611686018427387903L, days shr 1)
        assertTrue(isUnsafeMethod("POST") && !isUnsafeMethod("HEAD"))
    }

    @Test
    fun theAppCatalogBuildsItsFullListFromCodeWhenTheDownloadFails() {
        // The apps database can't be reached here.
        AppCatalog.populateAppList(RuntimeEnvironment.getApplication())
        // The list is built in the background, so this waits up to ten seconds for the expected
        // last title.
        val end = System.currentTimeMillis() + 10_000
        while (AppCatalog.getAppList().lastOrNull()?.title != "TMW Radio" && System.currentTimeMillis() < end) Thread.sleep(20)
        // The list built in code must contain this title even though the download failed.
        assertTrue(AppCatalog.getAppList().any { it.title == "hayu" })
    }

    @Test
    fun materialColorsAndElevationOverlayComeFromTheTheme() {
        // This is the base dark theme, where the elevation overlay is enabled.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents)
        val config = DisplayConfig(context)
        assertTrue(config.elevationOverlayEnabled)
        assertEquals(ThemeColors.resolveColorOrDefault(context, com.google.android.material.R.attr.colorSurface, 1), config.colorSurface)
        // Attribute id 1 is not in the theme, so the default value 7 comes back.
        assertEquals(7, ThemeColors.resolveColorOrDefault(context, 1, 7))
        assertTrue(ThemeColors.isLightColor(Color.WHITE))
        assertFalse(ThemeColors.isLightColor(Color.BLACK))
        // Half white over black gives a red channel near 128; the range allows for rounding.
        assertTrue(Color.red(ThemeColors.compositeWithAlpha(0.5f, Color.WHITE, Color.BLACK)) in 120..135)
    }

    @Test
    fun textStyleCacheIsReusedWhileItsKeyMatches() {
        val resolver = createFontFamilyResolver(RuntimeEnvironment.getApplication())
        val density = Density(2f)
        val first = getOrCreateStyle(null, LayoutDirection.Ltr, TextStyle(fontSize = 12.sp), density, resolver)
        // An equal Density with the same style and direction hits the cache and returns the same
        // object.
        assertSame(first, getOrCreateStyle(null, LayoutDirection.Ltr, first.style, Density(2f), resolver))
        // Changing only the layout direction misses the cache.
        assertNotSame(first, getOrCreateStyle(first, LayoutDirection.Rtl, first.style, density, resolver))
    }
}
