/*
 * Builds a help bottom sheet by inflating its layout, checking each required child view in turn
 * and packing the found views into a binding. The order of calls matters. onCreateView assigns the
 * lateinit binding, onViewCreated then attaches listeners to the action button and close icon, and
 * onCreateDialog hooks a show listener with mode 0. resetRendererOnDismiss is set back to true
 * each time the view is created. Anything that turns it off must therefore do so after that point
 * for a dismissal to leave the renderer alone.
 */
package help

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import sheets.HelpBottomSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import shared.RokuHelpSheetBinding
import app.discovery.RendererManager
import com.dornetor.controlmeister.R
import androidx.viewbinding.ViewBindings

/**
 * Help sheet bound to RokuHelpSheetBinding; like RokuHelpBottomSheetTwo, it clears the current
 * renderer on dismissal unless told not to.
 */
class RokuHelpBottomSheet() : HelpBottomSheet() {

    lateinit var binding: RokuHelpSheetBinding
    @JvmField
    var sheetVariant: Int = 1
    @JvmField
    var resetRendererOnDismiss = true

    override fun onViewCreated(view: View) {
        // Handle the action button click
        // Listener mode 0 is the action button and mode 1 the close icon; both go to the same
        // listener class.
        binding.actionButton.setOnClickListener(HelpSheetClickListener(this, 0))

        // Handle the close icon click
        binding.closeIcon.setOnClickListener(HelpSheetClickListener(this, 1))

        // The flag is set back here, so a sheet shown again starts out clearing the renderer on
        // dismissal, even if an earlier showing turned the flag off.
        resetRendererOnDismiss = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires the parent class to build a BottomSheetDialog; any other dialog type
        // throws ClassCastException.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(SheetShowListener(this, 0))
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The parent's dismissal handling runs first; the renderer reset below follows it.
        super.onDismiss(dialog)
        Log.d("RokuSettingsHelpBottomSheet", "onDismiss")

        if (resetRendererOnDismiss) {
            Log.d("RokuSettingsHelpBottomSheet", "reset cur")

            // Call the setRenderer method with null to reset the renderer
            RendererManager.getInstance().setRenderer(null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.roku_help_sheet, container, false)
        // Guidelines fetched into locals without a null check, like this one, are optional: a
        // missing one does not fail the bind.
        val guideline = ViewBindings.findChildViewById(view, 2131361912) as Guideline?
        // Binds the layout; on failure missingId holds the first required view that was not found
        var missingId = 2131361914
        // Each required id is written into missingId just before its lookup, so an early exit from
        // the block reports the id that was just tried. Ids read without that step, such as
        // guideline1, are never required.
        run {
            if ((ViewBindings.findChildViewById(view, 2131361914) as Guideline?) == null) return@run
            missingId = 2131361918
            if ((ViewBindings.findChildViewById(view, 2131361918) as Guideline?) == null) return@run
            val guideline1 = ViewBindings.findChildViewById(view, 2131361920) as Guideline?
            missingId = 2131361944
            if ((ViewBindings.findChildViewById(view, 2131361944) as Guideline?) == null) return@run
            missingId = 2131361945
            if ((ViewBindings.findChildViewById(view, 2131361945) as Guideline?) == null) return@run
            missingId = 2131361947
            if ((ViewBindings.findChildViewById(view, 2131361947) as Guideline?) == null) return@run
            missingId = 2131361948
            if ((ViewBindings.findChildViewById(view, 2131361948) as Guideline?) == null) return@run
            missingId = 2131361998
            // Only views kept in local variables reach the binding. The checked guidelines and one
            // checked text view must exist but are not stored.
            val imageView1 = ViewBindings.findChildViewById(view, 2131361998) as ImageView? ?: return@run
            missingId = 2131361999
            if ((ViewBindings.findChildViewById(view, 2131361999) as Guideline?) == null) return@run
            missingId = 2131362000
            if ((ViewBindings.findChildViewById(view, 2131362000) as Guideline?) == null) return@run
            missingId = 2131362001
            if ((ViewBindings.findChildViewById(view, 2131362001) as Guideline?) == null) return@run
            missingId = 2131362002
            if ((ViewBindings.findChildViewById(view, 2131362002) as Guideline?) == null) return@run
            missingId = 2131362023
            val textView1 = ViewBindings.findChildViewById(view, 2131362023) as TextView? ?: return@run
            missingId = 2131362339
            val imageView2 = ViewBindings.findChildViewById(view, 2131362339) as ImageView? ?: return@run
            missingId = 2131362549
            val textView2 = ViewBindings.findChildViewById(view, 2131362549) as TextView? ?: return@run
            missingId = 2131362550
            val textView3 = ViewBindings.findChildViewById(view, 2131362550) as TextView? ?: return@run
            missingId = 2131362551
            val textView4 = ViewBindings.findChildViewById(view, 2131362551) as TextView? ?: return@run
            missingId = 2131362552
            val textView5 = ViewBindings.findChildViewById(view, 2131362552) as TextView? ?: return@run
            missingId = 2131362563
            if ((ViewBindings.findChildViewById(view, 2131362563) as Guideline?) == null) return@run
            missingId = 2131362590
            if ((ViewBindings.findChildViewById(view, 2131362590) as Guideline?) == null) return@run
            missingId = 2131362608
            if ((ViewBindings.findChildViewById(view, 2131362608) as TextView?) == null) return@run
            missingId = 2131362649
            val imageView3 = ViewBindings.findChildViewById(view, 2131362649) as ImageView? ?: return@run
            val guideline2 = ViewBindings.findChildViewById(view, 2131362644) as Guideline?
            val guideline3 = ViewBindings.findChildViewById(view, 2131362645) as Guideline?
            val guideline4 = ViewBindings.findChildViewById(view, 2131362646) as Guideline?
            val layout = view as ConstraintLayout
            // The argument order must match the RokuHelpSheetBinding constructor; the trailing
            // 7 is passed as shown.
            binding = RokuHelpSheetBinding(
                layout, imageView1, textView1, imageView2, textView2, textView3,
                textView4, textView5, imageView3, 7
            )
            // This is the only path that assigns binding, and returning here skips the exception.
            // onViewCreated can therefore rely on binding being set.
            return layout
        }
        // getResourceName turns the numeric id into its resource name for the message, and throws
        // Resources.NotFoundException if the id is unknown.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
