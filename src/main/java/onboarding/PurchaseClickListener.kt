package onboarding

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dornetor.controlmeister.ui.home.HomeActivity

/**
 * Clicks of the onboarding purchase page: 0 buys the selected plan, 1 opens the terms of use,
 * 2 the privacy policy, and 3 closes the onboarding into HomeActivity.
 */
class PurchaseClickListener(val fragment: OnboardingPurchaseFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Does nothing when purchaseViewModel is null.
            0 -> fragment.purchaseViewModel?.launchPurchaseFlow(fragment.requireActivity(), fragment.selectedSku)
            1 -> fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/terms-of-use")))
            2 -> fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.vendor.example/Privacy+Policy.pdf")))
            else -> {
                // Any action other than 0, 1 or 2 ends up here, not only 3. finish runs after the
                // start, so pressing Back does not return to the onboarding.
                fragment.startActivity(Intent(fragment.requireActivity(), HomeActivity::class.java))
                fragment.requireActivity().finish()
            }
        }
    }
}
