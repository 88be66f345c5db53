package core

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.textfield.TextInputLayout

/**
 * The views of the pairing screen (fragment_connect) that ConnectionFragment works with.
 */
class ConnectionBinding(
    val imageView: ImageView,
    val connectButton: TextView,
    val pinInput: AppCompatEditText,
    val container: LinearLayout,
    val progressBar: ProgressBar,
    val pinInputLayout: TextInputLayout,
    val composeView: ComposeView,
)
