/*
 * Binds a text entry screen inside the home activity. bindViews first calls updateHomeViews and
 * checks that the input layout, input field, send view and hint exist. It builds the binding,
 * swaps the toolbar's settings button for a back button, attaches a text watcher and a click
 * listener, then focuses the input field and raises the soft keyboard. The toolbar change is
 * applied again from afterResume. A missing view throws a NullPointerException naming the first
 * one not found.
 */
package app.ui

import app.utils.FragmentUtils
import androidx.viewbinding.ViewBindings
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dornetor.controlmeister.ui.home.HomeActivity
import app.evvivia.BaseHomeFragment
import app.ui.screens.HomeClickListener
import com.dornetor.controlmeister.R

class KeyboardFragment : BaseHomeFragment(R.layout.fragment_keyboard) {
    var sessionFlag: Int = 0
    lateinit var binding: KeyboardBinding

    override fun bindViews(view: View) {
        updateHomeViews()

        // Checks run in the order keyboardInputLayout, keyboardInput, keyboardSend, keyboardHint;
        // missingId always names the current one.
        var missingId = R.id.keyboardInputLayout
        val inputLayout = ViewBindings.findChildViewById(view, R.id.keyboardInputLayout) as TextInputLayout?
        if (inputLayout != null) {
            missingId = R.id.keyboardInput
            val editText = ViewBindings.findChildViewById(view, R.id.keyboardInput) as TextInputEditText?
            if (editText != null) {
                missingId = R.id.keyboardSend
                val textView = ViewBindings.findChildViewById(view, R.id.keyboardSend) as TextView?
                if (textView != null) {
                    missingId = R.id.keyboardHint
                    // The hint view is only checked for presence and is not stored in the binding.
                    if (ViewBindings.findChildViewById(view, R.id.keyboardHint) as TextView? != null) {
                        view as ConstraintLayout
                        binding = KeyboardBinding(inputLayout, editText, textView, 6)
                        // Runs after binding, and again from afterResume() so the toolbar state is restored
                        // each time afterResume() runs.
                        configureHomeToolbar()

                        // The watcher goes on the EditText that the TextInputLayout reports; if
                        // the layout has none, no watcher is added.
                        binding.inputLayout.getEditText()?.addTextChangedListener(
                            SessionTextWatcher(
                                1,
                                this
                            )
                        )
                        // The send view is a TextView, so the click listener is set on it
                        // directly.
                        binding.textView.setOnClickListener(com.google.android.material.datepicker.ScreenClickListener(7, this))

                        // setupView runs only while activityHost() returns non-null.
                        if (activityHost() != null) {
                            FragmentUtils.setupView(requireView())
                        }

                        // show keyboard
                        binding.editText.requestFocus()
                        // The field is focused before showSoftInput, so the keyboard opens for the
                        // view that holds input focus.
                        val imm = activityHost()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(binding.editText, InputMethodManager.SHOW_FORCED)
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Updates Home styles
     */
    fun configureHomeToolbar() {
        (activityHost() as? HomeActivity)?.let({ homeActivity ->
            homeActivity.findViewById<ImageButton>(R.id.settings).visibility = View.GONE
            // Settings hidden and back shown; back is wired to HomeClickListener with code 3.
            homeActivity.findViewById<ImageButton>(R.id.back).visibility = View.VISIBLE
            homeActivity.findViewById<ImageButton>(R.id.back).setOnClickListener(
                HomeClickListener(
                    homeActivity,
                    3
                )
            )
        })
    }

    /**
     * Reapplies the toolbar changes after super.afterResume().
     */
    override fun afterResume() {
        super.afterResume()
        configureHomeToolbar()
    }
}
