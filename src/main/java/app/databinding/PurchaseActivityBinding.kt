package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dornetor.controlmeister.R

/**
 * The views of PurchaseActivity (activity_purchase); the buy button is read under two names.
 */
class PurchaseActivityBinding(
    val root: ConstraintLayout,
    val title: TextView,
    val backButton: View,
    val recyclerView: RecyclerView,
    val purchaseButton: Button,
    val restoreText: TextView,
    val termsText: TextView,
    val priceNote: TextView,
) {
    /**
     * The same view as purchaseButton, not a separate one.
     */
    val actionButton get() = purchaseButton

    companion object {
        fun inflate(inflater: LayoutInflater): PurchaseActivityBinding {
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied.
            val root = inflater.inflate(R.layout.activity_purchase, null, false) as ConstraintLayout
            return PurchaseActivityBinding(
                root, root.findViewById(R.id.title), root.findViewById(R.id.backButton),
                root.findViewById(R.id.recyclerView), root.findViewById(R.id.purchaseButton),
                root.findViewById(R.id.restoreText), root.findViewById(R.id.termsText),
                root.findViewById(R.id.priceNote)
            )
        }
    }
}
