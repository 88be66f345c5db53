package app.ui

import J4.c4_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Q_2
import androidx.lifecycle.c0_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.discovery.RendererManager
import app.purchase.list.ProductListAdapter
import com.dornetor.controlmeister.R

/**
 * Bottom sheet showing the app list in a grid, with binding valid only between t() and v().
 */
class AppsBottomSheetFragment : a5.i_2() {
    var binding: AppsBottomSheetBinding? = null
    var columnCount = 0
    var appList = Q_2()

    override fun B() {
        super.B()
        // show the sheet expanded at 75% of the screen
        val dialog = l1 as a5.h_2
        val behavior = dialog.behavior
        behavior.isDraggable = false
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        val bottomSheet = l1?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // Without the sheet view, the height is left at its default.
        if (bottomSheet != null) {
            // Calculate 75% of the screen height
            val height = (l().displayMetrics.heightPixels * 0.75).toInt()
            // Set the bottom sheet height
            bottomSheet.layoutParams.height = height
            // Needed so the new height takes effect.
            bottomSheet.requestLayout()
        }
    }

    override fun D(view: View) {
        // Relies on t() having set binding; after v() this would throw.
        binding!!.imageButton.setOnClickListener(com.google.android.material.datepicker.k_2(6, this))
        binding!!.recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 3))
        RendererManager.activeRenderer()?.let { appList = it.getAppInfos() }
        val apps = c0_2.e(appList).value as List<*>?
        val adapter = apps?.let {
            ProductListAdapter(
                App.sort(it, OrderComparator(10)),
                ItemClickListener(6, this),
                0
            ).also {
                it.selectedProduct = this
            }
        }
        binding!!.recyclerView.setAdapter(adapter)
    }

    /**
     * Checks the recycler view, button and text view in that order; missingId names the first one
     * missing.
     */
    override fun t(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = inflater.inflate(R.layout.apps_sheet, group, false)
        var missingId = R.id.appsGrid
        val recyclerView = c4_2.a(view, R.id.appsGrid) as RecyclerView?
        if (recyclerView != null) {
            missingId = R.id.appsClose
            val button = c4_2.a(view, R.id.appsClose) as ImageButton?
            if (button != null) {
                missingId = R.id.appsTitle
                if (c4_2.a(view, R.id.appsTitle) as TextView? != null) {
                    val root = view as LinearLayout
                    this.binding = AppsBottomSheetBinding(root, recyclerView, button)
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun v() {
        super.v()
        // Drops the reference so the binding does not outlive the view.
        binding = null
    }
}
