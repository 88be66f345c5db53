package listeners

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import onboarding.PurchaseOffersBottomSheet

/**
 * Opens the offers sheet fully when it is shown, so that all three offers and the buttons show.
 */
class DialogShowListener(val sheet: PurchaseOffersBottomSheet, val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
