package app.ui

import android.view.View
import com.dornetor.controlmeister.R
import app.evvivia.BaseHomeFragment
import app.databinding.ButtonsBinding
import app.utils.FragmentUtils

/**
 * Shows a fixed layout. The binding result is discarded, so no view in it is reached through a
 * field.
 */
class ButtonsFragment : BaseHomeFragment(R.layout.fragment_buttons) {

    override fun onViewCreated(view: View) {
        updateHomeViews()
        // Binding is only used to verify that the layout holds all required views.
        ButtonsBinding.bind(view)

        if (activityHost != null) FragmentUtils.setUpActivity(this.activityHost())
    }
}
