/*
 * A second help bottom sheet with the same lifecycle shape as the first. onCreateView inflates a
 * different layout, requires a longer list of child views and builds a smaller binding of the
 * root, two text views and an image. onViewCreated attaches three click targets, the title, close
 * icon and status text, to one listener class with modes 0 to 2. onCreateDialog installs the
 * shared show listener with mode 1. On dismissal, the current renderer is cleared through the
 * renderer manager unless resetRendererOnDismiss is false.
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
import bindings.SheetBinding
import sheets.HelpBottomSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.discovery.RendererManager
import com.dornetor.controlmeister.R
import androidx.viewbinding.ViewBindings

class RokuHelpBottomSheetTwo : HelpBottomSheet() {

    /**
     * Assigned only in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SheetBinding
    @JvmField
    var resetRendererOnDismiss = true

    override fun onViewCreated(view: View) {
        // Unlike the first sheet, this one resets the flag before attaching the listeners. Either
        // way, the flag is true once onViewCreated returns.
        resetRendererOnDismiss = true
        binding.titleText.setOnClickListener(HelpSheetTwoClickListener(this, 0))
        binding.closeIcon.setOnClickListener(HelpSheetTwoClickListener(this, 1))
        binding.statusText.setOnClickListener(HelpSheetTwoClickListener(this, 2))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Passes mode 1, where the first sheet passes 0 to the same listener class.
        dialog.setOnShowListener(SheetShowListener(this, 1))
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d("RokuSettingsHelpBottomSheet2", "onDismiss2")

        if (resetRendererOnDismiss) {
            Log.d("RokuSettingsHelpBottomSheet2", "reset cur Renderer")
            // This runs after super.onDismiss, so the parent's dismissal handling finishes before
            // the renderer is cleared.
            RendererManager.getInstance().setRenderer(null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.roku_help_sheet_two, container, false)
        // Like the later guideline1 to guideline4, this lookup has no null check, so the view may
        // be absent without failing the bind.
        val guideline = ViewBindings.findChildViewById(view, 2131361944) as Guideline?
        // Binds the layout; on failure missingId holds the first required view that was not found
        var missingId = 2131361945
        // Every required lookup first records its id in missingId, so an early exit reports
        // exactly the view that was not found. For example, if the first two guidelines exist but
        // the text view after them does not, the message names that text view's resource.
        run {
            if ((ViewBindings.findChildViewById(view, 2131361945) as Guideline?) == null) return@run
            missingId = 2131361947
            if ((ViewBindings.findChildViewById(view, 2131361947) as Guideline?) == null) return@run
            val guideline1 = ViewBindings.findChildViewById(view, 2131361948) as Guideline?
            missingId = 2131361987
            val textView1 = ViewBindings.findChildViewById(view, 2131361987) as TextView? ?: return@run
            missingId = 2131361998
            val imageView = ViewBindings.findChildViewById(view, 2131361998) as ImageView? ?: return@run
            missingId = 2131361999
            if ((ViewBindings.findChildViewById(view, 2131361999) as Guideline?) == null) return@run
            missingId = 2131362000
            if ((ViewBindings.findChildViewById(view, 2131362000) as Guideline?) == null) return@run
            missingId = 2131362001
            if ((ViewBindings.findChildViewById(view, 2131362001) as Guideline?) == null) return@run
            missingId = 2131362002
            if ((ViewBindings.findChildViewById(view, 2131362002) as Guideline?) == null) return@run
            missingId = 2131362453
            // These views must exist but are not kept; only textView1, imageView and textView2
            // reach the binding.
            if ((ViewBindings.findChildViewById(view, 2131362453) as TextView?) == null) return@run
            missingId = 2131362455
            if ((ViewBindings.findChildViewById(view, 2131362455) as TextView?) == null) return@run
            missingId = 2131362590
            if ((ViewBindings.findChildViewById(view, 2131362590) as Guideline?) == null) return@run
            missingId = 2131362608
            if ((ViewBindings.findChildViewById(view, 2131362608) as TextView?) == null) return@run
            missingId = 2131362649
            if ((ViewBindings.findChildViewById(view, 2131362649) as ImageView?) == null) return@run
            val guideline2 = ViewBindings.findChildViewById(view, 2131362644) as Guideline?
            val guideline3 = ViewBindings.findChildViewById(view, 2131362645) as Guideline?
            val guideline4 = ViewBindings.findChildViewById(view, 2131362646) as Guideline?
            missingId = 2131362674
            // This last required view comes after the optional guidelines, so missingId is set
            // again just before its lookup.
            val textView2 = ViewBindings.findChildViewById(view, 2131362674) as TextView? ?: return@run
            val layout = view as ConstraintLayout
            binding = SheetBinding(layout, textView1, imageView, textView2)
            // Only this path assigns binding and returns; every failed check falls through to the
            // throw below.
            return layout
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
