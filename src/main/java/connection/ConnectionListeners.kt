package connection

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.applist.PinCodeScanner

/** Clicks on the pairing screen: 0 (connect) sends the PIN, 1 (the PIN field) focuses it. */
class ClickListener(val fragment: ConnectionFragment, val kind: Int) : View.OnClickListener {
    /**
     * Any kind other than 0 focuses the PIN field.
     */
    override fun onClick(v: View?) = if (kind == 0) fragment.connect() else fragment.requestPinFocus()
}

/** The PIN field opens the keyboard when it takes the focus. */
class FocusListener(val kind: Int, val fragment: ConnectionFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Losing focus does nothing. With no input method manager, no keyboard opens.
        if (hasFocus) fragment.inputMethodManager?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }
}

/** The keyboard's Done on the PIN field sends the PIN. */
class EditorActionListener(val fragment: ConnectionFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false for other actions leaves them to the field's own handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        fragment.connect()
        return true
    }
}

/**
 * The pairing screen's camera part (kind 0): the PIN scanner, whose PIN goes into the PIN field.
 */
@Suppress("UNUSED_PARAMETER")
fun ComposeContent(kind: Int, fragment: ConnectionFragment): @Composable () -> Unit = {
    PinCodeScanner(fragment.viewLifecycleOwner, { pin ->
        if (pin != "" && pin != fragment.binding.pinInput.text.toString()) fragment.binding.pinInput.setText(pin as String)
    }, currentComposer, 0)
}
