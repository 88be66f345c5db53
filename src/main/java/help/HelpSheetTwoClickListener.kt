package help

import android.view.View

/**
 * Clicks on the second help sheet: 0 (the title) and 2 (the status text) open the first sheet's
 * steps in its place, keeping the TV picked; 1 (the close icon) closes it and drops the TV.
 */
class HelpSheetTwoClickListener(val sheet: RokuHelpBottomSheetTwo, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every kind except 1 takes this path, not only 0 and 2.
        if (kind != 1) {
            // Cleared before the first sheet shows and before dismiss, so the TV stays picked
            // across the swap.
            sheet.resetRendererOnDismiss = false
            RokuHelpBottomSheet().show(sheet.parentFragmentManager, "RokuSettingsHelpBottomSheet")
        }
        sheet.dismiss()
    }
}
