package bindings

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dornetor.controlmeister.R

/**
 * The views of the onboarding purchase page (fragment_onboarding_purchase); the price shows in
 * its "start at" line.
 */
class PurchaseBinding(
    val root: ConstraintLayout,
    val closeBTN: ImageButton,
    val btnContinue: View,
    val btnTerms: TextView,
    val btnPrivacyPolicy: TextView,
    val tvBestValue: TextView,
    val btnBuyMonthly1: TextView,
) {
    /**
     * Looked up from root; without tvStartAt in the layout, this non-null property throws at
     * construction.
     */
    val tvPrice: TextView = root.findViewById(R.id.tvStartAt)
}
