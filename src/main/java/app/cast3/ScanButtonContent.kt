package app.cast3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dornetor.controlmeister.R

/**
 * The label of the PIN scanner's button that asks for the camera.
 */
object ScanButtonContent {
    /**
     * The string resolves when it is composed, so it follows the current locale.
     */
    val content: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.allow_camera)) }
}
