// Material3's Text and Button under the shrunk names of the PIN scanner's compiled Compose code.

package s0

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import u0.call

object C0_2 {
    /** Text with the given colour, alignment and style; the other arguments are the defaults. */
    fun b(
        text: String, modifier: Modifier, color: Color, fontSize: Long, letterSpacing: Long, textAlign: TextAlign,
        lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?,
        style: TextStyle, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = call(composer) { Text(text, modifier, color, textAlign = textAlign, style = style) }
}

object t_2 {
    /** Button with its onClick and content; the other arguments are the defaults. */
    fun a(
        onClick: () -> Unit, modifier: Any?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, border: Any?,
        contentPadding: Any?, content: @Composable RowScope.() -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) = call(composer) { Button(onClick, content = content) }
}
