package app.text

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.applist.TextFieldFunctions
import app.colors.TextFieldColors
import app.state.TextFieldState

/**
 * Holds the arguments so the composable can be invoked again. Index 0 runs decorate and any other
 * index runs layout.
 */
class TextFieldComposable(
    val label: String,
    val state: TextFieldState,
    val textStyle: TextStyle,
    val colors: TextFieldColors,
    val minLines: Int,
    val singleLine: Boolean,
    val maxLines: Int,
    val lineLimits: Int,
    val changed: Int,
    val index: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming force value is not used. The stored changed flags are passed with bit 1 set, so
     * the call always runs in full.
     */
    override fun invoke(composer: Composer, force: Int) {
        when (index) {
            0 -> {
                TextFieldFunctions.decorate(
                    label, state, textStyle, colors,
                    minLines, singleLine, maxLines, lineLimits,
                    composer, updateChangedFlags(changed or 1)
                )
            }
            else -> {
                TextFieldFunctions.layout(
                    label, state, textStyle, colors,
                    minLines, singleLine, maxLines, lineLimits,
                    composer, updateChangedFlags(changed or 1)
                )
            }
        }
    }

}
