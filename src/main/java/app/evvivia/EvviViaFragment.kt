/*
 * Builds the upsell sheet screen. When the view is created, it checks each required child view in
 * a fixed order and throws for the first one it cannot find. Otherwise it wraps the root view, the
 * close button and the buy label in a SheetBinding and hides the host's home toolbar. It then
 * wires the buy label to open the purchase screen and the close button to go back through
 * ActionClickListener, and calls FragmentUtils.prepare. onStart sets the host toolbar visible.
 */
package app.evvivia

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.utils.FragmentUtils
import app.sheet.SheetBinding
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.EvviViaTVTextView
import observers.BaseFragment

class EvviViaFragment : BaseFragment(R.layout.sheet) {

    /**
     * Assigned only in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException. ActionClickListener reads its root to get a context.
     */
    lateinit var binding: SheetBinding

    override fun onViewCreated(view: View) {
        val linearLayout2 =
            view.findViewById<LinearLayout>(R.id.middle)
        // Each lookup below is nested inside the previous one, so the first null ends the chain at
        // its matching throw further down. A missing middle view is therefore reported before any
        // other.
        if (linearLayout2 != null) {
            val button_ =
                view.findViewById<ImageButton>(R.id.button)
            if (button_ != null) {
                val linearLayout_ =
                    view.findViewById<LinearLayout>(R.id.midleft)
                if (linearLayout_ != null) {
                    val textView =
                        view.findViewById<TextView>(R.id.textSheet1)
                    if (textView != null) {
                        val textView_ =
                            view.findViewById<TextView>(R.id.textSheet2)
                        if (textView_ != null) {
                            val evviViaTextView =
                                view.findViewById<EvviViaTVTextView>(R.id.header_buy_button)
                            if (evviViaTextView != null) {
                                // middle, midleft and both text views are only checked for
                                // presence. The cast throws ClassCastException if the root is not
                                // a ConstraintLayout.
                                binding = SheetBinding(
                                    view as ConstraintLayout, button_, evviViaTextView, 8
                                )

                                // Does nothing when there is no host or the host has no toolbar
                                // with this id.
                                activityHost?.findViewById<Toolbar>(R.id.home_toolbar)?.visibility = View.GONE

                                // Type 0 opens the purchase screen; the close button below uses
                                // type 1, which goes back instead.
                                binding.evviViaTextView.setOnClickListener(ActionClickListener(this, 0))
                                binding.button.setOnClickListener(ActionClickListener(this, 1))

                                // prepare runs only while a host is attached.
                                activityHost?.run { FragmentUtils.prepare(requireContext()) }
                                // Returning here skips every throw that follows; those are reached
                                // only when a lookup has failed.
                                return
                            }
                            // The message appends the full resource name returned by
                            // getResourceName, so the log shows which view was missing.
                            val id7 = R.id.header_buy_button
                            throw NullPointerException(
                                "Missing required view with ID: ".plus(
                                    view.getResources().getResourceName(id7)
                                )
                            )
                        }
                        val id2 = R.id.textSheet2
                        throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                view.getResources().getResourceName(id2)
                            )
                        )
                    }
                    val id3 = R.id.textSheet1
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.getResources().getResourceName(id3)
                        )
                    )
                }
                val id4 = R.id.midleft
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.getResources().getResourceName(id4)
                    )
                )
            }
            val id6 = R.id.button
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.getResources().getResourceName(id6)
                )
            )
        }
        // Reached only when the outermost view, middle, is absent.
        val id5 = R.id.middle
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.getResources().getResourceName(id5)
            )
        )
    }

    override fun onStart() {
        super.onStart()
        activityHost?.findViewById<Toolbar>(R.id.home_toolbar)?.visibility = View.VISIBLE
    }
}
