/*
 * Inflates the offer sheet layout and checks that six required child views exist, then returns the
 * root ConstraintLayout. The views it finds are not kept. If any of them is absent, it throws and
 * names the first missing one.
 */
package onboarding

import androidx.viewbinding.ViewBindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dornetor.controlmeister.R

import observers.BaseFragment

class OfferSheetViewBinder : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_offer_sheet, container, false)
        // i always holds the id being checked next, so after a failed check it names the missing
        // view.
        var i = R.id.btnClose
        if (ViewBindings.findChildViewById(view, R.id.btnClose) as Button? != null) {
            i = R.id.btnContinue
            if (ViewBindings.findChildViewById(view, R.id.btnContinue) as View? != null) {
                i = R.id.flImg
                if (ViewBindings.findChildViewById(view, R.id.flImg) as ImageView? != null) {
                    i = R.id.tvBestValue
                    if (ViewBindings.findChildViewById(view, R.id.tvBestValue) as TextView? != null) {
                        i = R.id.tvOfferPeriod
                        if (ViewBindings.findChildViewById(view, R.id.tvOfferPeriod) as LinearLayout? != null) {
                            i = R.id.tvStartAt
                            if (ViewBindings.findChildViewById(view, R.id.tvStartAt) as TextView? != null) {
                                // The root itself must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                val layout = view as ConstraintLayout
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // For example, if tvBestValue is absent, i is tvBestValue and the message gives its full
        // resource name.
        val missingId = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
