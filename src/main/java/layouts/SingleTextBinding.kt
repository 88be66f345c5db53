package layouts

import android.view.View
import android.widget.TextView
import com.dornetor.controlmeister.R

/**
 * The views of the last tip page (fragment_tip_final): its continue text.
 */
class SingleTextBinding(val actionText: TextView) {
    companion object {
        /**
         * Throws if the view has no actionText, because a non-null constructor parameter rejects
         * null.
         */
        fun bind(view: View) = SingleTextBinding(view.findViewById(R.id.actionText))
    }
}
