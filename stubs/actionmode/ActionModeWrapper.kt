// Stand-in for AppCompat's SupportActionModeWrapper, whose wrapped mode is package-private there:
// the same wrapper, with the mode it wraps in view.
package actionmode

import android.content.Context
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.SupportActionModeWrapper

class ActionModeWrapper(context: Context?, @JvmField val wrappedMode: ActionMode?) :
    SupportActionModeWrapper(context, wrappedMode)
