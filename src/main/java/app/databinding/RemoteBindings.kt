package app.databinding

import android.view.View
import android.view.ViewGroup
import com.dornetor.controlmeister.R

/** The views of fragment_buttons, the number pad (its keys call HomeActivity from the layout). */
class ButtonsBinding(val root: View) {
    companion object {
        /**
         * Only the root is kept; no key view is looked up.
         */
        fun bind(view: View) = ButtonsBinding(view)
    }
}

/** The views of fragment_pointer, the touchpad: the banner's place. */
class PointerBinding(val root: View, val adLayout: ViewGroup) {
    companion object {
        /**
         * A layout without adLayout throws while binding.
         */
        fun bind(view: View) = PointerBinding(view, view.findViewById(R.id.adLayout))
    }
}

/** The views of fragment_remote_roku: the banner's place. */
class RemoteRokuBinding(val root: View, val adContainer: ViewGroup) {
    companion object {
        /**
         * A layout without adContainer throws while binding.
         */
        fun bind(view: View) = RemoteRokuBinding(view, view.findViewById(R.id.adContainer))
    }
}
