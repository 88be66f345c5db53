// Stand-in for the EmojiCompat init callback of Compose ui-text's emoji status (an anonymous class
// there): once EmojiCompat has loaded, the state it was given turns true.
package listener

import androidx.compose.runtime.MutableState
import androidx.emoji2.text.EmojiCompat
import app.billing.BillingSessionHolder

class CameraSessionListener(val state: MutableState<Boolean>, val holder: BillingSessionHolder) : EmojiCompat.InitCallback() {
    override fun onInitialized() {
        state.value = true
    }
}
