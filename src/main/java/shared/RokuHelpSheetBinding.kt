package shared

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of the first Roku help sheet (roku_help_sheet): the close icon, the action button,
 * the picture, the four steps and the logo.
 */
class RokuHelpSheetBinding(
    val root: ConstraintLayout,
    val closeIcon: ImageView,
    val actionButton: TextView,
    val image: ImageView,
    val stepOne: TextView,
    val stepTwo: TextView,
    val stepThree: TextView,
    val stepFour: TextView,
    val logo: ImageView,
    val kind: Int,
)
