package app.tips

import android.view.View
import com.dornetor.controlmeister.R

/**
 * Clicks on the tips: 0 (next) shows the next tip, and after the last one the final page that
 * ends them; 1 (skip) goes straight to the final page.
 */
class TipClickListener(val fragment: TipFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Next advances only below tipCount; at tipCount, and always for skip, the final page
        // follows.
        if (kind == 0 && fragment.currentTip < fragment.tipCount) {
            fragment.currentTip++
            fragment.updateTipText()
            return
        }
        // On the back stack, so Back returns to the tips.
        fragment.requireManager().beginTransaction().replace(R.id.fragment_container, TipFinalFragment())
            .addToBackStack("TipFinalFragment").commit()
    }
}
