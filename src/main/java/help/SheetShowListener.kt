package help

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Opens a help sheet (0: the first, 1: the second) or the offers sheet (2) fully expanded as soon
 * as it shows.
 */
class SheetShowListener(val sheet: BottomSheetDialogFragment, val kind: Int) : DialogInterface.OnShowListener {
    /**
     * Expanding on show skips the collapsed state. kind is not read, so all three sheets behave
     * alike.
     */
    override fun onShow(dialog: DialogInterface?) {
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
