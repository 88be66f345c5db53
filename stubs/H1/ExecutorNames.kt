// androidx.core's main-thread executor under the shrunk name of the PIN scanner's compiled code.
package H1

import android.content.Context
import androidx.core.content.ContextCompat

object e_2 {
    fun a(context: Context) = ContextCompat.getMainExecutor(context)
}
