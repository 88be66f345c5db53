/*
 * Handles the menu screen's clicks by action code. Code 0 starts the purchase activity, and codes
 * 1 and any other unlisted code open web pages through ACTION_VIEW. Codes 2 and 3 put the
 * contact-support or subscription fragment in the menu's container and add that change to the back
 * stack. The listener holds the fragment, so it reads binding, activity and containerId at click
 * time.
 */
package app.ui.screens

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import app.ui2.SubscriptionFragment
import observers.BaseFragment
import app.core.FragmentTransaction

/**
 * action is fixed at construction, and MainMenuFragment passes codes 0 through 4.
 */
class ActionClickListener(val fragment: MainMenuFragment, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The context comes from the binding's root, so binding must be assigned before
                // any click.
                fragment.startActivity(
                    Intent(
                        (fragment.binding.root as LinearLayout).context, PurchaseActivity::class.java
                    )
                )
            }


            1 -> {
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.tvremote")
                    )
                )

            }
            2 -> {

                val contactFormFragment: BaseFragment = ContactSupportFragment()
                // When the fragment has no activity, activity is null and the click does nothing.
                fragment.activity?.supportFragmentManager?.let { fragmentManager ->
                    val transaction: FragmentTransaction = FragmentTransaction(fragmentManager)
                    // replace, then a back-stack entry keyed by containerId, then commit. Action 3
                    // below repeats these steps in the same order.
                    transaction.replace(contactFormFragment, fragment.containerId)
                    transaction.addToBackStack(fragment.containerId)
                    transaction.commit(false)
                }

            }

            3 -> {
                val manageSubscriptionsFragment: BaseFragment = SubscriptionFragment()
                fragment.activity?.supportFragmentManager?.let { fragmentManager ->
                    val transaction: FragmentTransaction = FragmentTransaction(fragmentManager)

                    transaction.replace(manageSubscriptionsFragment, fragment.containerId)

                    transaction.addToBackStack(fragment.containerId)
                    transaction.commit(false)
                }
            }

            else -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en&gl=US")
                fragment.startActivity(intent)
            }

        }
    }
}
