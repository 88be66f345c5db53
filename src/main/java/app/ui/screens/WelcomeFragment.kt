/*
 * Shows the welcome screen. onViewCreated checks for the logo and the accept text and stores the
 * accept view in a WelcomeBinding. It then sets the HomeActivity toolbar title and wires both the
 * toolbar close button and the accept text to WelcomeClickListener, with codes 1 and 0.
 * dismissSelf removes this fragment and then runs any pending transactions.
 */
package app.ui.screens

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import app.cache.WelcomeBinding
import observers.BaseFragment
import app.core.FragmentTransaction
import androidx.viewbinding.ViewBindings
import app.utils.FragmentUtils

class WelcomeFragment : BaseFragment(R.layout.fragment_settings_launch_welcome) {
    lateinit var binding: WelcomeBinding

    override fun onViewCreated(view: View) {


        ViewBindings.findChildViewById<ImageView>(view, R.id.logo) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.logo)
            )
        )

        val accept =
            ViewBindings.findChildViewById<TextView>(view, R.id.txt_accept) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.txt_accept)
                )
            )

        view as ConstraintLayout
        binding = WelcomeBinding(
            1,
            accept
        )


        // Throws when the host is null or is not a HomeActivity.
        val activity = activity as HomeActivity
        activity.findViewById<TextView>(R.id.txt_toolbar_title)?.text =
            activity.getString(R.string.title_welcome)

        // There is no ?. here, so ib_close must exist in the activity layout.
        activity.findViewById<ImageButton>(R.id.ib_close).setOnClickListener(
            WelcomeClickListener(
                this, 1
            )
        )


        (binding.value as TextView).setOnClickListener(
            WelcomeClickListener(
                this, 0
            )
        )

        if (this.activity != null) {
            FragmentUtils.setUpView(requireView())
        }
    }


    /**
     * executePendingTransactions flushes queued transactions on the manager, so a removal that
     * commit queued is applied before dismissSelf returns. With no activity, both steps are
     * skipped.
     */
    fun dismissSelf() {
        activity?.supportFragmentManager?.let { fm ->
            FragmentTransaction(fm).apply {
                remove(this@WelcomeFragment)
                commit(false)
            }
        }

        activity?.supportFragmentManager?.executePendingTransactions()
    }

}
