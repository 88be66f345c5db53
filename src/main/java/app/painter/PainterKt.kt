/*
 * Draws vector icons as a Box painted with a vector painter and optionally tinted. The ImageVector
 * overload turns the vector into a painter and delegates to the painter overload. That overload
 * builds the tint filter, picks a size modifier and chains it after the caller's modifier.
 */
package app.painter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

/**
 * Size used when a painter has no usable intrinsic size.
 */
val DefaultIconSizeModifier: Modifier = Modifier.size(24.dp)

/**
 * Draws [imageVector] tinted with [tint].
 */
@Composable
fun Icon(imageVector: ImageVector, modifier: Modifier, tint: Color = LocalContentColor.current) {
    // rememberVectorPainter keeps the same painter across recompositions for the same vector, so
    // it is not rebuilt each time.
    val painter = rememberVectorPainter(imageVector)
    Icon(painter, modifier, tint)
}

/**
 * Draws [painter] tinted with [tint], falling back to [DefaultIconSizeModifier]
 * when the painter's intrinsic size is unspecified or infinite.
 */
@Composable
fun Icon(painter: VectorPainter, modifier: Modifier, tint: Color) {
    // SrcIn paints the tint only where the vector has pixels. An Unspecified tint gives no filter
    // and leaves the painter's own colors.
    val colorFilter = if (tint == Color.Unspecified) null else BlendModeColorFilter(tint, BlendMode.SrcIn)
    val semantics = Modifier
    val sizeModifier = if (painter.intrinsicSize != Size.Unspecified) {
        val size = painter.intrinsicSize
        if (!size.width.isInfinite() || !size.height.isInfinite()) {
            Modifier
        } else {
            DefaultIconSizeModifier
        }
    } else {
        DefaultIconSizeModifier
    }
    // The caller's modifier comes first, so a size it sets takes precedence over the fallback size
    // that follows it.
    Box(modifier.then(sizeModifier).paint(painter, colorFilter = colorFilter).then(semantics))
}
