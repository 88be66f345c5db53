/*
 * Shows a PIN entry screen that sends the typed pairing key to the active renderer and shows a
 * progress state for a fixed interval. onViewCreated gathers the required child views into a
 * ConnectionBinding, changes the host activity's toolbar buttons, attaches an action to the active
 * renderer, and wires click, focus, editor-action, layout and Compose helpers, each of which is
 * handed this fragment. Focus and the soft keyboard are requested on every resume through a posted
 * PinFieldUpdater, and the keyboard is hidden on pause. binding is assigned in onViewCreated, and
 * every other member and helper reads it after that.
 */
package connection

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import callbacks.AttachAction
import com.google.android.material.textfield.TextInputLayout
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import app.discovery.RendererManager
import core.ConnectionBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.utils.FragmentUtils

class ConnectionFragment : Fragment(R.layout.fragment_connect) {
    /**
     * Stays null if there is no activity when onViewCreated fetches it, so every use goes through
     * a safe call.
     */
    var inputMethodManager: InputMethodManager? = null
    /**
     * Reading this before onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ConnectionBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = run {
            // Lookups whose results are discarded still throw if the view is absent, so the layout
            // must contain these views too.
            findRequired<LinearLayout>(view, R.id.header_layout)
            val imageView = findRequired<ImageView>(view, R.id.imageView)
            val connectButton = findRequired<TextView>(view, R.id.text_code)
            val pinInput = findRequired<AppCompatEditText>(view, R.id.pinInput)
            findRequired<ImageView>(view, R.id.pin_icon)
            findRequired<TextView>(view, R.id.title_text)
            findRequired<TextView>(view, R.id.subtitle_text)
            val container = findRequired<LinearLayout>(view, R.id.container)
            findRequired<TextView>(view, R.id.status_text)
            val progressBar = findRequired<ProgressBar>(view, R.id.progressBar)
            val pinInputLayout = findRequired<TextInputLayout>(view, R.id.pinInputLayout)
            val composeView = findRequired<ComposeView>(view, R.id.compose_view)
            val linearLayout = view as LinearLayout
            ConnectionBinding(
                imageView = imageView,
                connectButton = connectButton,
                pinInput = pinInput,
                container = container,
                progressBar = progressBar,
                pinInputLayout = pinInputLayout,
                composeView = composeView
            )
        }
        (activity as HomeActivity).apply {
            // The cast assumes a HomeActivity host and throws ClassCastException under any other
            // activity.
            findViewById<ImageButton>(R.id.settings).visibility= View.GONE
            findViewById<ImageButton>(R.id.btnBack).visibility= View.VISIBLE
            findViewById<ImageButton>(R.id.connectAddNew).visibility = View.GONE
            findViewById<ImageButton>(R.id.connectScanQr).visibility = View.GONE
        }
        // Nothing is attached when there is no active renderer.
        RendererManager.activeRenderer()?.attachListener(AttachAction(13, this))
        binding.connectButton.setOnClickListener(ClickListener(this, 0))

        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        binding.pinInput.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(0, this))
        binding.pinInput.setOnClickListener(ClickListener(this, 1))
        binding.pinInput.onFocusChangeListener = FocusListener(0,this)
        binding.pinInput.setOnEditorActionListener(EditorActionListener(this))
        binding.composeView.setContent(
            content = ComposeContent(0,this)
        )

        activity?.let {
            FragmentUtils.attach(requireView())
        }
    }

    // Looks up a child view that the layout must contain and fails with its resource name otherwise.
    private fun <T : View> findRequired(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(id))
            )

    /**
     * An empty field is still sent, as an empty string.
     */
    fun connect() {
        val pin = binding.pinInput.text.toString()
        Log.d(TAG, "connectTv: connectTv")

        binding.imageView.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.connectButton.text = ""
        // Disabling the button blocks a second send until the delayed block below enables it
        // again.
        binding.connectButton.isEnabled = false

        // With no active renderer nothing is sent, but the progress state still shows and is
        // restored after the delay.
        RendererManager.activeRenderer()?.sendPairingKey(pin)

        // After 2.5 s the idle state returns whether or not pairing worked; isAdded stops writes
        // to a detached view.
        lifecycleScope.launch {
            delay(2500)
            if (!isAdded) return@launch

            // The container is made visible here even though connect never hides it.
            binding.container.visibility = View.VISIBLE
            binding.imageView.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            binding.connectButton.text = getString(R.string.connect)
            binding.connectButton.isEnabled = true
        }
    }

    companion object {
        private const val TAG = "ConnectionFragment"
    }

    fun requestPinFocus() {
        // post defers focus until the field's queued work runs, so it also works while the view is
        // still being laid out.
        binding.pinInput.post(PinFieldUpdater(this,0))
    }

    override fun onPause() {
        // This runs before super.onPause and uses the PIN field's window token, so the keyboard
        // closes while the field is still attached.
        inputMethodManager?.hideSoftInputFromWindow(binding.pinInput.windowToken, 0)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested again on every resume, including when returning from another screen.
        requestPinFocus()
    }
}
