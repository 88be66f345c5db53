package app.painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Applies [MinimumSize] only while [LocalMinimumSizeEnforcement] is enabled.
 */
internal val ComposedPainterModifier: @Composable Modifier.() -> Modifier = {
    if (LocalMinimumSizeEnforcement.current) MinimumSizeModifier(MinimumSize) else Modifier
}
