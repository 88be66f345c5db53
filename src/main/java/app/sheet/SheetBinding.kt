package app.sheet

import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.dornetor.controlmeister.ui.EvviViaTVTextView

/**
 * The upsell's views (layout sheet) that EvviViaFragment binds: its root, close button and buy text.
 */
class SheetBinding(val root: ConstraintLayout, val button: ImageButton, val evviViaTextView: EvviViaTVTextView, val kind: Int)
