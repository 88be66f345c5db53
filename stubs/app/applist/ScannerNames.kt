// Compose's Spacer and stringResource under the shrunk names that the PIN scanner's compiled Compose
// code (PinScannerScreenKt) calls them by. Each hands on to the served library.
package app.applist

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import u0.call

object K4_2 {
    fun a(modifier: Modifier, composer: Composer) = call(composer) { Spacer(modifier) }
}

object r0_2 {
    fun a(id: Int, composer: Composer): String = call(composer) { stringResource(id) }
}
