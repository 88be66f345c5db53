package app.core

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dornetor.controlmeister.R

/**
 * The views of SubscriptionFragment (fragment_subscription).
 */
class SheetBinding(val root: View, val versionText: TextView, val subscriptionButton: Button, val statusText: TextView) {
    companion object {
        /**
         * Every id must be in the view; a missing one throws when binding.
         */
        fun bind(view: View) = SheetBinding(
            view, view.findViewById(R.id.versionText), view.findViewById(R.id.subscriptionButton),
            view.findViewById(R.id.statusText)
        )
    }
}
