/*
 * Text layout callback that ignores every TextLayoutResult it receives.
 */
package app.text

import androidx.compose.ui.text.TextLayoutResult

object LayoutCallback : (TextLayoutResult) -> Unit {
    override fun invoke(it: TextLayoutResult) {
    }

}
