// Stand-ins for Material BottomSheetDialog's edge-to-edge state and its EdgeToEdgeCallback (private
// there), over a real dialog: app.core.TaggedDelegate's copied insets listener swaps the callback
// that keeps the sheet's content clear of the status bar.
package app.sheet

import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetDialog(private val dialog: BottomSheetDialog, @JvmField val bottomSheet: FrameLayout) {
    @JvmField val behavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
    @JvmField var edgeToEdgeCallback: EdgeToEdgeCallback? = null

    fun getWindow(): Window? = dialog.window
}

/** Pads the sheet's top by the part of it that the status bar covers. */
class EdgeToEdgeCallback(private val bottomSheet: View, private val insets: WindowInsetsCompat) :
    BottomSheetBehavior.BottomSheetCallback() {
    private val initialPaddingTop = bottomSheet.paddingTop
    @JvmField var window: Window? = null

    fun attachToWindow(window: Window?) {
        this.window = window
        setPaddingForPosition(bottomSheet)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) = setPaddingForPosition(bottomSheet)

    override fun onSlide(bottomSheet: View, slideOffset: Float) = setPaddingForPosition(bottomSheet)

    /**
     * Material's callback also switches the status bar icons between light and dark here, but this
     * one only pads.
     */
    private fun setPaddingForPosition(sheet: View) {
        val covered = (insets.systemWindowInsetTop - sheet.top).coerceAtLeast(0)
        sheet.setPadding(sheet.paddingLeft, initialPaddingTop + covered, sheet.paddingRight, sheet.paddingBottom)
    }
}
