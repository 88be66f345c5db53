/*
 * Shows a paged tips screen that steps through three tips, keeping the 1-based position in
 * currentTip and drawing it through updateTipText. That method writes the "Tip n/3" counter, turns
 * one of three indicator dots on and fills in the matching headline and description. bindViews
 * restyles the host header, then attaches TipClickListener to the skip button with 1 and to the
 * next button with 0. The companion flag isActive is shared by every instance and follows the
 * lifecycle: it becomes true in onStart and onResume, and false in onPause and onStop.
 */
package app.tips

import bindings.TipBinding
import app.utils.FragmentUtils
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import observers.BaseFragment
import com.dornetor.controlmeister.R

class TipFragment : BaseFragment(R.layout.fragment_tip) {

    lateinit var binding: TipBinding

    /**
     * Only the values 1, 2 and 3 have a branch in updateTipText. Any other value turns all dots
     * off and leaves the old headline and description in place, while the counter still shows, for
     * example, "Tip 4/3".
     */
    var currentTip = 1
    /**
     * Used only in the counter text. Nothing here keeps currentTip within this bound.
     */
    val tipCount = 3

    companion object {

        var instance: TipFragment? = null
        var isActive: Boolean = false
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    override fun onStop() {

        super.onStop()
        isActive = false
    }

    override fun onPause() {

        super.onPause()
        isActive = false
    }

    override fun onResume() {

        super.onResume()
        isActive = true
    }

    override fun bindViews(view: View) {
        binding = TipBinding.bind(view)

        val hostActivity = activityHost()

        hostActivity?.apply {
            findViewById<ImageButton>(R.id.buttonMenu).visibility = View.GONE
            val titleTextView = findViewById<TextView>(R.id.home_watermark)
            titleTextView?.setText(getString(R.string.tip_title))

            findViewById<ImageButton>(R.id.buttonSkip).visibility = View.VISIBLE
            // The skip button and the next button each get their own TipClickListener bound to
            // this fragment, told apart by the integer argument, 1 here and 0 for next.
            findViewById<ImageButton>(R.id.buttonSkip).setOnClickListener(TipClickListener(this@TipFragment, 1))

            findViewById<ImageButton>(R.id.buttonUninstall).visibility = View.GONE
            findViewById<ImageButton>(R.id.buttonShowHidden).visibility = View.GONE
            findViewById<ImageView>(R.id.power_button).visibility = View.GONE
        }
        val tipClickListener = TipClickListener(this, 0)
        // This first draw shows tip 1 on a fresh instance. It runs after binding is assigned,
        // because updateTipText reads the lateinit binding and would throw if called before
        // bindViews.
        updateTipText()

        binding.nextButton.setOnClickListener(tipClickListener)

        activityHost()?.let {
            FragmentUtils.refresh(requireManager())
        }
    }

    fun updateTipText() {
        binding.tipCounter.text = "Tip $currentTip/$tipCount"

        // The counter is updated even without a context, but the dots, headline and description
        // change only when a context is available.
        contextOrNull()?.let { context ->

            // Reset all three indicators, then highlight the current one
            binding.firstTipImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tip_dot_off))
            binding.secondTipImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tip_dot_off))
            binding.thirdTipImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tip_dot_off))

            // For example, with currentTip = 2 all three dots are first set off, then only the
            // second is switched on, and the headline_2 and description_2 texts are shown.
            if (currentTip == 1) {
                binding.firstTipImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tip_dot_on))
                binding.tipHeadline.text = context.getText(R.string.tip_headline_1)
                binding.tipDescription.text = context.getText(R.string.tip_description_1)
            }
            if (currentTip == 2) {
                binding.secondTipImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tip_dot_on))
                binding.tipHeadline.text = context.getText(R.string.tip_headline_2)
                binding.tipDescription.text = context.getText(R.string.tip_description_2)
            }
            if (currentTip == 3) {
                binding.thirdTipImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tip_dot_on))
                binding.tipHeadline.text = context.getText(R.string.tip_headline_3)
                binding.tipDescription.text = context.getText(R.string.tip_description_3)
            }
        }
    }
}
