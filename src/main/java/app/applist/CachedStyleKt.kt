package app.applist

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.text.resolveDefaults
import app.text.StyleCache

/**
 * Gets or creates a cached text style. Uses the given or the static cache if parameters match,
 * otherwise creates a new one and stores it as the static cache.
 *
 * @param cached The current cached style (may be null)
 * @param direction The text layout direction
 * @param style The text style
 * @param density The density
 * @param fontFamilyResolver The font family resolver
 * @return The cached style if parameters match, or a new style otherwise
 */
fun getOrCreateStyle(
    cached: StyleCache?,
    direction: LayoutDirection,
    style: TextStyle,
    density: Density,
    fontFamilyResolver: FontFamily.Resolver
): StyleCache {
    // Read once, so both comparisons and the fallback use the same snapshot of the shared cache.
    val last = StyleCache.last
    // Density is compared by its scale value only. The resolver must be the same instance; an
    // equal copy still builds a new style.
    return when {
        // Match cached style parameters
        cached != null &&
        direction == cached.layoutDirection &&
        style == cached.style &&
        density.density == cached.density.density &&
        fontFamilyResolver === cached.fontFamilyResolver -> cached

        // Match static cache (shared across instances)
        last != null &&
        direction == last.layoutDirection &&
        style == last.style &&
        density.density == last.density.density &&
        fontFamilyResolver === last.fontFamilyResolver -> last

        // Create new style and remember it in the static cache
        else -> StyleCache(
            direction,
            resolveDefaults(style, direction),
            density,
            fontFamilyResolver
        ).also { StyleCache.last = it }
    }
}
