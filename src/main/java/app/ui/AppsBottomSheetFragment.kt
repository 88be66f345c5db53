/*
 * Shows the app list as a grid in a bottom sheet dialog. onCreateView checks that the grid, close
 * button and title exist and builds the binding. onViewCreated then wires the close button and
 * fills a three-column grid with a sorted copy of the active renderer's app infos. onStart fixes
 * the sheet open, not draggable, at three quarters of the screen height. A missing view throws a
 * NullPointerException naming it, and onDestroyView drops the binding.
 */
package app.ui

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.discovery.RendererManager
import app.purchase.list.ProductListAdapter
import com.dornetor.controlmeister.R

/**
 * Bottom sheet showing the app list in a grid, with binding valid only between onCreateView and
 * onDestroyView.
 */
class AppsBottomSheetFragment : BottomSheetDialogFragment() {
    var binding: AppsBottomSheetBinding? = null
    var columnCount = 0
    var appList = MutableLiveData<Any?>()

    override fun onStart() {
        super.onStart()
        // show the sheet expanded at 75% of the screen
        val sheetDialog = dialog as BottomSheetDialog
        // The dialog from BottomSheetDialogFragment is a BottomSheetDialog, so the cast holds and
        // gives access to its behavior.
        val behavior = sheetDialog.behavior
        // Dragging is turned off, so the sheet can't be swiped away or resized by the user.
        behavior.isDraggable = false
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // Calculate 75% of the screen height
            val height = (resources.displayMetrics.heightPixels * 0.75).toInt()
            // Set the bottom sheet height
            bottomSheet.layoutParams.height = height
            // Setting the height alone does not resize the view; requestLayout applies it. For
            // example, a 2000 px tall screen gives a 1500 px sheet.
            bottomSheet.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on onCreateView having set binding; after onDestroyView this would throw.
        binding!!.imageButton.setOnClickListener(com.google.android.material.datepicker.ScreenClickListener(6, this))
        // The grid lays out three items per row, in contrast to the vertical list in
        // AppListFragment.
        binding!!.recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 3))
        // If no renderer is active, appList stays the empty MutableLiveData, its value is null,
        // and the grid gets a null adapter.
        RendererManager.activeRenderer()?.let { appList = it.getAppInfos() }
        // The value is read once when the view is created, so the grid shows the items present at
        // that time.
        val apps = appList.distinctUntilChanged().value as List<*>?
        val adapter = apps?.let {
            ProductListAdapter(
                App.sort(it, OrderComparator(10)),
                ItemClickListener(6, this),
                0
            ).also {
                // The fragment is set as the adapter's host once the adapter is built.
                it.host = this
            }
        }
        binding!!.recyclerView.setAdapter(adapter)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.apps_sheet, group, false)
        // Checks run in the order appsGrid, appsClose, appsTitle, and missingId names the one that
        // failed.
        var missingId = R.id.appsGrid
        val recyclerView = ViewBindings.findChildViewById(view, R.id.appsGrid) as RecyclerView?
        if (recyclerView != null) {
            missingId = R.id.appsClose
            val button = ViewBindings.findChildViewById(view, R.id.appsClose) as ImageButton?
            if (button != null) {
                missingId = R.id.appsTitle
                // The title is only checked for presence; the binding keeps the root, grid and
                // close button.
                if (ViewBindings.findChildViewById(view, R.id.appsTitle) as TextView? != null) {
                    val root = view as LinearLayout
                    this.binding = AppsBottomSheetBinding(root, recyclerView, button)
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed views; any later binding!! access throws.
        binding = null
    }
}
