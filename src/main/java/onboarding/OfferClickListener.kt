/*
 * One click listener class serves the whole offers sheet, with its behavior chosen by the action
 * number given at construction. Actions 0 and 1 close the sheet, and 0 first passes the selected
 * SKU to the sheet's callback. Actions 2 and 3 open web pages. The remaining actions pick a plan
 * and update the continue text and the renewal note.
 */
package onboarding

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import com.dornetor.controlmeister.R

/**
 * Click handling for the offers sheet: confirm, close, legal links and the three plan choices.
 */
class OfferClickListener(
    private val sheet: PurchaseOffersBottomSheet,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val builder = StringBuilder("setupButtons: Selected SKU before dismiss is ")
                Log.d("com.airbeamtv.app.ui.onboarding.PurchaseOffersBottomSheet", builder.append(sheet.selectedSku).toString())
                val selectedSku = sheet.selectedSku
                // With no SKU chosen the callback is skipped, but the sheet still closes.
                if (selectedSku != null) {
                    sheet.onSkuSelected?.invoke(selectedSku)
                }
                sheet.dismiss()
            }
            1 -> sheet.dismiss()
            // Opens the page in whichever app handles ACTION_VIEW for the link.
            2 -> sheet.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.terms.example/terms-of-use")
                )
            )
            3 -> sheet.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://privacy.example/Privacy+Policy.pdf")
                )
            )
            4 -> {
                sheet.selectSku("andlgcmpro004")
                sheet.binding.continueText.text = sheet.getString(R.string.buy_weekly)
                sheet.binding.renewalText.visibility = View.VISIBLE
            }
            5 -> {
                sheet.selectSku("andlgcmpro003")
                sheet.binding.continueText.text = sheet.getString(R.string.buy_lifetime)
                // INVISIBLE hides the renewal note but keeps its space, so the layout does not
                // shift between plans.
                sheet.binding.renewalText.visibility = View.INVISIBLE
            }
            else -> {
                // Any action other than 0 to 5 lands here. For example, action 6 selects
                // andlgcmpro002 and shows the yearly text.
                sheet.selectSku("andlgcmpro002")
                sheet.binding.continueText.text = sheet.getString(R.string.buy_yearly)
                sheet.binding.renewalText.visibility = View.VISIBLE
            }
        }
    }
}
