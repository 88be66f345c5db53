package app.holders

import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText

/**
 * The views of ContactSupportFragment (fragment_contact_form): its three inputs and the send view.
 */
class BindingHolder(
    val email: TextInputEditText, val subject: TextInputEditText, val message: TextInputEditText,
    val sendView: TextView, val kind: Int
)
