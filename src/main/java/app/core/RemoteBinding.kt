package app.core

import android.view.View
import android.view.ViewGroup
import com.dornetor.controlmeister.R

/**
 * The views of fragment_remote that RemoteFragment reaches: the banner's place (its keys call
 * HomeActivity from the layout).
 */
class RemoteBinding(val root: View, val adContainer: ViewGroup) {
    companion object {
        /**
         * A layout without adContainer throws here, not at first use, since the parameter is
         * non-null.
         */
        fun bind(view: View) = RemoteBinding(view, view.findViewById(R.id.adContainer))
    }
}
