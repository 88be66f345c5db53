/*
 * Holds a text field's label, state, style, colors and line settings as a callable that a Composer
 * can invoke again. Index 0 draws the field through TextFieldFunctions.decorate, and any other
 * index draws it through TextFieldFunctions.layout. Each call wraps the target in a composable
 * lambda and invokes it directly with the composer. It passes the stored changed mask with its
 * lowest bit set, run through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalFoundationApi::class)

package app.text

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.text2.input.TextFieldState
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.TextStyle
import app.applist.TextFieldFunctions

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
    override fun invoke(composer: Composer, force: Int) {
        when (index) {
            0 -> {
                // The cast works because a composable lambda compiles to a function of a Composer
                // and an Int changed mask; the Suppress annotations at the top of the file let the
                // code call the internal updateChangedFlags.
                val content: @Composable () -> Unit = { TextFieldFunctions.decorate(
                    label, state, textStyle, colors,
                    minLines, singleLine, maxLines, lineLimits,
                ) }
                (content as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
            }
            else -> {
                val content: @Composable () -> Unit = { TextFieldFunctions.layout(
                    label, state, textStyle, colors,
                    minLines, singleLine, maxLines, lineLimits,
                ) }
                (content as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
            }
        }
    }

}
