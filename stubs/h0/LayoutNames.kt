// Compose foundation-layout's Box and measure policies under the shrunk names of the PIN scanner's
// compiled Compose code.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package h0

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import u0.call

object l {
    fun a(modifier: Modifier, composer: Composer, changed: Int) = call(composer) { Box(modifier) }

    fun c(propagateMinConstraints: Boolean, composer: Composer): MeasurePolicy =
        call(composer) { rememberBoxMeasurePolicy(Alignment.TopStart, propagateMinConstraints) }
}

object q_2 {
    fun a(vertical: Arrangement.Vertical, horizontal: Alignment.Horizontal, composer: Composer): MeasurePolicy =
        call(composer) { columnMeasurePolicy(vertical, horizontal) }
}
