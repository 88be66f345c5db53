package app.painter

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Applies the minimum interactive size only while [LocalMinimumInteractiveComponentEnforcement] is enabled.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val ComposedPainterModifier: @Composable Modifier.() -> Modifier = {
    if (LocalMinimumInteractiveComponentEnforcement.current) Modifier.minimumInteractiveComponentSize() else Modifier
}
