// Compose ui's modifier materializer under the shrunk name of the PIN scanner's compiled Compose code.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNCHECKED_CAST")

package Y0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode

object Q_2 {
    /** The materializer, in its compiled form. */
    fun i(modifier: Modifier): (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit = compiled(materializerOf(modifier))

    // An unchecked cast: Kotlin's own cast to a function type would also check the lambda's arity.
    private fun <T> compiled(lambda: Any): T = lambda as T
}
