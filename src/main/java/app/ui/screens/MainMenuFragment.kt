/*
 * Sets up the settings menu screen. onViewCreated checks that each required child view exists,
 * throws NullPointerException with the resource name when one is missing, and stores five text
 * views in a MultiHolder. It then adjusts the host HomeActivity's toolbar. It hides the more-apps,
 * device-list, options and connection-status views, shows the close button with a
 * HomeClickListener, and sets the title. The more-apps text gets a two-part label whose second
 * part is colored. Each of the five views gets an ActionClickListener with codes 0 to 4, and the
 * listener reads binding and containerId back from this fragment when clicked.
 */
package app.ui.screens

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import observers.BaseFragment
import app.core2.MultiHolder
import androidx.viewbinding.ViewBindings
import app.utils.FragmentUtils

class MainMenuFragment : BaseFragment(R.layout.fragment_settings_launch) {
    /**
     * Assigned in onViewCreated before any listener is attached, and ActionClickListener reads it
     * on click.
     */
    lateinit var binding: MultiHolder

    // The container this menu shows in, where the screens it opens take its place.
    val containerId: Int get() = id

    override fun onViewCreated(view: View) {

        val subscribeTextView =
            ViewBindings.findChildViewById<TextView>(view, R.id.txt_launch_settings_remove_ads)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(

                        view.resources.getResourceName(R.id.txt_launch_settings_remove_ads)
                    )
                )

        val moreInfoTextView =
            ViewBindings.findChildViewById<TextView>(view, R.id.txt_launch_settings_more_information)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(R.id.txt_launch_settings_more_information)
                    )
                )

        // The terms text and the background-play switch are only checked for presence and are not
        // kept.
        if (ViewBindings.findChildViewById<TextView>(view, R.id.txt_launch_settings_terms_and_privacy)
            == null
        ) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.txt_launch_settings_terms_and_privacy)
                )
            )
        }

        if (ViewBindings.findChildViewById<androidx.appcompat.widget.SwitchCompat>(view, R.id.switch_launch_settings_play_in_background)
            == null
        ) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(R.id.switch_launch_settings_play_in_background)
                )
            )
        }

        val tvAbout =
            ViewBindings.findChildViewById<TextView>(view, R.id.txt_launch_settings_contact_support)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(R.id.txt_launch_settings_contact_support)
                    )
                )

        val txtFAQ =
            ViewBindings.findChildViewById<TextView>(view, R.id.txt_launch_faq)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(R.id.txt_launch_faq)
                    )
                )

        val subscriptionButton =
            ViewBindings.findChildViewById<TextView>(view, R.id.txt_launch_settings_subscription)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(R.id.txt_launch_settings_subscription)
                    )
                )

        // The root must be a LinearLayout, or the cast throws ClassCastException.
        // ActionClickListener also casts the binding's root to LinearLayout to get its context.
        binding = MultiHolder(
            view as LinearLayout,
            subscribeTextView,
            moreInfoTextView,
            tvAbout,

            txtFAQ,
            subscriptionButton,

            9
        )


        // Throws when the host is null or is not a HomeActivity.
        val activity = activity as HomeActivity

        // These findViewById calls have no ?., so the toolbar buttons and the status view must
        // exist in the activity layout, or NullPointerException follows. Only the title lookup
        // tolerates a missing view.
        activity.findViewById<ImageButton>(R.id.btn_more_apps).visibility = View.GONE

        activity.findViewById<TextView>(R.id.txt_toolbar_title)?.text =
            activity.getString(R.string.title_settings)

        activity.findViewById<ImageButton>(R.id.ib_close).apply {
            visibility = View.VISIBLE
            // Close delegates to HomeClickListener with code 0.
            setOnClickListener(HomeClickListener(activity, 0))
        }
        activity.findViewById<ImageButton>(R.id.ib_device_list).visibility = View.GONE
        activity.findViewById<ImageButton>(R.id.ib_options).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.connection_status).visibility =
            View.GONE


        val infoMessagePartOne = getString(R.string.title_see_the_rest_of_apps)
        // The leading space makes the two strings join with a gap, and the second part's length
        // includes that space.
        val infoMessagePartTwo = " " + getString(R.string.apps)

        val infoMessageSpannable =
            SpannableString("$infoMessagePartOne$infoMessagePartTwo").apply {
                // The color span covers the second part, space included. If part one has 10
                // characters and part two is a space plus 4, the span runs from index 10 up to 15,
                // exclusive. The color is looked up without a theme.
                setSpan(
                    ForegroundColorSpan(
                        resources.getColor(
                            R.color.theme_green,
                            null
                        )
                    ),
                    infoMessagePartOne.length,
                    (infoMessagePartOne + infoMessagePartTwo).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }




        (binding.moreAppsView as TextView).text =
            infoMessageSpannable


        (binding.purchaseView as TextView).setOnClickListener(
            ActionClickListener(
                this, 0
            )
        )

        (binding.moreAppsView as TextView).setOnClickListener(
            ActionClickListener(
                this, 1
            )
        )

        (binding.contactView as TextView).setOnClickListener(
            ActionClickListener(
                this, 2
            )
        )

        (binding.subscriptionView as TextView).setOnClickListener(
            ActionClickListener(
                this, 3
            )
        )

        (binding.developerPageView as TextView).setOnClickListener(
            ActionClickListener(
                this, 4
            )
        )

        // setUpView gets the root after all five listeners are in place, and only while an
        // activity is attached.
        if (this.activity != null) {
            FragmentUtils.setUpView(requireView())
        }
    }
}
