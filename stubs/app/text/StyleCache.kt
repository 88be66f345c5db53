// Stand-in for Compose foundation's MinLinesConstrainer (internal there): the one-entry cache of a
// resolved text style that app.applist.CachedStyleKt compares and stores.
package app.text

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class StyleCache(
    val layoutDirection: LayoutDirection, val style: TextStyle, val density: Density,
    val fontFamilyResolver: FontFamily.Resolver
) {
    companion object {
        @JvmStatic var last: StyleCache? = null
    }
}
