package bindings

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of the second Roku help sheet (roku_help_sheet_two) that it listens to.
 */
class SheetBinding(val root: ConstraintLayout, val titleText: TextView, val closeIcon: ImageView, val statusText: TextView)
