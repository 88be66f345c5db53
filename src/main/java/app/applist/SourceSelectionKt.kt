/*
 * Lets the user pick a source in a modal bottom sheet. The sheet lists the titles of the apps held
 * by RendererManager as chips. Tapping a chip only records that title in local state. The button
 * then hands the recorded title to onSourceSelected.
 */
package app.applist

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.discovery.RendererManager
import com.dornetor.controlmeister.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SourceSelectionDialog(
    onDismiss: () -> Unit,
    onSourceSelected: (String) -> Unit
) {
    // SkipPartiallyExpanded = true делает шторку либо полностью скрытой, либо полностью раскрытой.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    
    // The sheet stays on screen for as long as this composable remains in the composition. Swiping
    // it away or tapping outside only calls onDismiss, so the caller has to stop composing it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        SourceSelectionList(onSourceSelected = onSourceSelected)
    }
}

/**
 * The column, heading and button are emitted into whatever layout the caller provides; inside the
 * sheet they stack vertically.
 */
@Composable
fun SourceSelectionList(onSourceSelected: (String) -> Unit) {
    // Holds the source picked in the list; passed on when the button is pressed
    var selectedSource by remember { mutableStateOf("") }
    // The app list is read again on every recomposition, and only the titles are kept, so the
    // callback receives a title rather than an app object.
    val allApps = RendererManager.getInstance().apps
    val appNames = allApps.map { it.title }

    Text(
        text = stringResource(R.string.select_source),
        modifier = Modifier.padding(20.dp),
        color = colorResource(R.color.grey900),
        style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
    )

    // Выводим список
    LazyColumn {
        // The items have no key, so chips are tracked by position. Two apps with the same title
        // produce two chips with the same test tag, and both chips select the same string.
        items(appNames) { appName ->
            AssistChip(
                onClick = { selectedSource = appName },
                label = { Text(appName) },
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = androidx.compose.ui.graphics.Color.Transparent
                ),
                border = androidx.compose.foundation.BorderStroke(
                    width = 1.dp,
                    color = colorResource(R.color.purple_500)
                ),
                elevation = null,
                modifier = Modifier.fillMaxWidth().testTag("source_item_$appName")
            )
        }
    }

    // If no chip was tapped, the initial value of selectedSource is what gets passed on.
    Button(
        onClick = { onSourceSelected(selectedSource) },
        modifier = Modifier
            .height(120.dp)
            .fillMaxWidth()
            .padding(30.dp),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.grey900),
            contentColor = androidx.compose.ui.graphics.Color.White
        )
    ) {
        // Pressing the button does not close the sheet itself; what happens next depends on
        // onSourceSelected.
        Text(stringResource(R.string.create_webview_source))
    }
}
