/*
 * Runs on the PIN field's message queue. Mode 0 focuses the field and asks for the keyboard. Any
 * other mode restores the idle button state that connect's delayed block also sets, without
 * touching the container.
 */
package connection

import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dornetor.controlmeister.R

class PinFieldUpdater(private val fragment: ConnectionFragment, val mode: Int) : Runnable {
    override fun run() {
        when(mode){
            0->{
                fragment.binding.pinInput.requestFocus()
                // SHOW_IMPLICIT marks the request as not user-initiated, and nothing happens when
                // the manager is null.
                fragment.inputMethodManager?.showSoftInput(
                    fragment.binding.pinInput,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
            else->{
                fragment.binding.imageView.visibility = View.VISIBLE
                fragment.binding.progressBar.visibility = View.GONE
                fragment.binding.connectButton.text = fragment.getString(R.string.connect)
                fragment.binding.connectButton.isEnabled = true
            }
        }
    }
}
