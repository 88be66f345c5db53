// Stand-in for the two text-field composables that app.text.TextFieldComposable restarts (their library
// is not known): layout is the editable field, decorate puts the label above it.
package app.applist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text2.BasicTextField2
import androidx.compose.foundation.text2.input.TextFieldLineLimits
import androidx.compose.foundation.text2.input.TextFieldState
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

@OptIn(ExperimentalFoundationApi::class)
object TextFieldFunctions {
    @Composable
    fun decorate(
        label: String, state: TextFieldState, textStyle: TextStyle, colors: TextFieldColors,
        minLines: Int, singleLine: Boolean, maxLines: Int, lineLimits: Int,
    ) {
        Column {
            Text(label, color = colors.focusedLabelColor, style = textStyle)
            layout(label, state, textStyle, colors, minLines, singleLine, maxLines, lineLimits)
        }
    }

    @Composable
    fun layout(
        label: String, state: TextFieldState, textStyle: TextStyle, colors: TextFieldColors,
        minLines: Int, singleLine: Boolean, maxLines: Int, lineLimits: Int,
    ) {
        BasicTextField2(
            state,
            textStyle = textStyle.copy(color = colors.focusedTextColor),
            lineLimits = if (singleLine) TextFieldLineLimits.SingleLine else TextFieldLineLimits.MultiLine(minLines, maxLines),
        )
    }
}
