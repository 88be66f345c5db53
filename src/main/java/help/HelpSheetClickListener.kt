package help

import android.view.View

/**
 * Clicks on the first help sheet: 0 (got it) closes it and keeps the TV picked, 1 (the close
 * icon) closes it and drops the TV.
 */
class HelpSheetClickListener(val sheet: RokuHelpBottomSheet, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Set before dismiss(). Any kind but 0 leaves the flag untouched.
        if (kind == 0) sheet.resetRendererOnDismiss = false
        sheet.dismiss()
    }
}
