package bindings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornetor.controlmeister.R

/**
 * The views of a tip page (fragment_tip): its counter, texts, the three dots and the next button.
 */
class TipBinding(
    val nextButton: View,
    val tipCounter: TextView,
    val tipHeadline: TextView,
    val tipDescription: TextView,
    val firstTipImage: ImageView,
    val secondTipImage: ImageView,
    val thirdTipImage: ImageView,
) {
    companion object {
        /**
         * Arguments follow the constructor's order, and views of one type could be swapped
         * unnoticed; a missing id throws on the non-null parameters.
         */
        fun bind(view: View) = TipBinding(
            view.findViewById(R.id.nextButton), view.findViewById(R.id.tipCounter), view.findViewById(R.id.tipHeadline),
            view.findViewById(R.id.tipDescription), view.findViewById(R.id.firstTipImage),
            view.findViewById(R.id.secondTipImage), view.findViewById(R.id.thirdTipImage)
        )
    }
}
