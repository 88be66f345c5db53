/*
 * Describes one typeface lookup. As a data class, two requests with equal fields are equal and
 * hash alike.
 */
package app.text.font

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis

internal data class TypefaceRequest(
  val fontFamily: FontFamily?,
  val fontWeight: FontWeight,
  val fontStyle: FontStyle,
  val fontSynthesis: FontSynthesis,
  val resourceLoaderCacheKey: Any?,
) {
  override fun toString(): String {
    return "TypefaceRequest(" +
      "fontFamily=$fontFamily, " +
      "fontWeight=$fontWeight, " +
      "fontStyle=$fontStyle, " +
      "fontSynthesis=$fontSynthesis, " +
      "resourceLoaderCacheKey=$resourceLoaderCacheKey)"
  }

}
