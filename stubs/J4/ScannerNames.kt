// rememberSaveable under the shrunk name of the PIN scanner's compiled Compose code.
package J4

import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.rememberSaveable
import u0.call

object n_2 {
    /**
     * The saver is ignored, so the default saver applies, unlike Compose, which saves with the one
     * given.
     */
    fun a(inputs: Array<Any>, saver: Any?, init: () -> Any, composer: Composer, changed: Int): Any =
        call(composer) { rememberSaveable(*inputs) { init() } }
}
