/*
 * Builds the contact-support screen from its layout. onViewCreated looks up the email, subject and
 * message inputs, the layout around each one, and the send text, and throws NullPointerException
 * naming the resource when any of them is missing. It puts the inputs and the send view into a
 * BindingHolder and sets the host's toolbar title. It then gives the send view a
 * ScreenClickListener with code 1 and this fragment. FragmentUtils.setUpView runs last, on the
 * root view, while an activity is attached.
 */
package app.ui.screens

import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.datepicker.ScreenClickListener
import com.dornetor.controlmeister.R
import observers.BaseFragment
import app.holders.BindingHolder
import androidx.viewbinding.ViewBindings
import app.utils.FragmentUtils

class ContactSupportFragment : BaseFragment(R.layout.fragment_contact_form) {
    lateinit var binding: BindingHolder

    /**
     * Views are checked in layout order, and the first missing one stops setup before binding is
     * assigned.
     */
    override fun onViewCreated(view: View) {

        val email =

            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.et_email) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.et_email)
                )
            )




        // The TextInputLayout results are discarded, so these lookups only check that the
        // surrounding layouts exist.
        ViewBindings.findChildViewById<TextInputLayout>(view, R.id.ti_email) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.ti_email)
            )
        )
        val subject =

            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.et_subject) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.et_subject)
                )
            )

        ViewBindings.findChildViewById<TextInputLayout>(view, R.id.ti_subject) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.ti_subject)
            )
        )
        val message =
            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.et_message) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.et_message)
                )
            )
        ViewBindings.findChildViewById<TextInputLayout>(view, R.id.ti_message) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.ti_message)
            )
        )
        val sendMessage =
            ViewBindings.findChildViewById<TextView>(view, R.id.txt_send_message) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.txt_send_message)
                )
            )


        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        view as ConstraintLayout
        binding = BindingHolder(
            email, subject, message, sendMessage, 29
        )



        val host = activity
        if (host != null) {
            // A missing toolbar title view is skipped by the ?. call.
            host.findViewById<TextView>(R.id.txt_toolbar_title)?.text = host.getString(R.string.title_contact_support)
        }


        // The send view is read back from the holder, and ScreenClickListener handles click code
        // 1.
        binding.sendView.setOnClickListener(
            ScreenClickListener(
                1, this
            )
        )

        // setUpView runs after the click listener is attached and is skipped when no activity is
        // attached.
        if (activity != null) {
            FragmentUtils.setUpView(requireView())
        }
    }
}
