// Stand-ins for Material's ClearTextEndIconDelegate and DropdownMenuEndIconDelegate (package-private
// there), under the shrunk names that app.cast2.DispatchRunnable (kinds 11 and 12) reads: the end
// icon they show or mark open on their TextInputLayout.
package u5

import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

class c_2(private val layout: TextInputLayout) {
    /** Shows or hides the clear-text icon. */
    fun t(show: Boolean) {
        layout.isEndIconVisible = show
    }
}

class i_2(private val layout: TextInputLayout, @JvmField val h: AutoCompleteTextView) {
    @JvmField var m = false

    /** Marks the dropdown icon open or closed. */
    fun t(checked: Boolean) {
        layout.setEndIconActivated(checked)
    }
}
