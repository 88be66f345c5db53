/*
 * Builds the closing tips screen on the single-text layout and restyles the host activity's shared
 * header: it sets the done title, shows the skip button and hides the menu, uninstall, show-hidden
 * and power controls. Tapping the action text sends the user to the device home screen. After
 * binding, it calls FragmentUtils.refresh with the fragment's manager whenever a host activity is
 * present.
 */
package app.tips

import app.utils.FragmentUtils
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import layouts.SingleTextBinding
import observers.BaseFragment
import com.dornetor.controlmeister.R

class TipFinalFragment : BaseFragment(R.layout.fragment_tip_final) {

    lateinit var binding: SingleTextBinding

    override fun bindViews(view: View) {
        binding = SingleTextBinding.bind(view)

        val hostActivity = activityHost()

        hostActivity?.apply {
            val titleTextView = findViewById<TextView>(R.id.home_watermark)
            titleTextView?.text = getString(R.string.tips_done_title)

            findViewById<ImageButton>(R.id.buttonSkip).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.buttonMenu).visibility = View.GONE
            findViewById<ImageButton>(R.id.buttonUninstall).visibility = View.GONE
            findViewById<ImageButton>(R.id.buttonShowHidden).visibility = View.GONE
            findViewById<ImageView>(R.id.power_button).visibility = View.GONE
        }
        // The host is looked up again at click time, so a tap after the fragment has lost its
        // activity does nothing. The ACTION_MAIN plus CATEGORY_HOME intent opens whichever app is
        // set as the home screen.
        val continueListener = View.OnClickListener {
            activityHost()?.let {
                it.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
            }
        }
        binding.actionText.setOnClickListener(continueListener)

        activityHost()?.let {
            FragmentUtils.refresh(requireManager())
        }
    }
}
