/*
 * Performs the same check for the second offer sheet layout. It inflates the layout, confirms six
 * child views by id in a fixed order and returns the root, throwing for the first view that is
 * missing.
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

class SecondOfferSheetViewBinder : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_offer_sheet2, container, false)
        // i is moved forward before each lookup, so when a lookup fails it still points at that
        // view's id.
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
                                // The found views are only checked, never stored, so callers get
                                // just the root.
                                val layout = view as ConstraintLayout
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into its package:type/entry name. For example, for a
        // missing btnClose the name ends in id/btnClose.
        val missingId = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
