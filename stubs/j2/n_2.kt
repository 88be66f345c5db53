// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (private there), under
// the shrunk name that app.cast2.DispatchRunnable (kind 2) reads: the context, lock and callback of a
// font load, the fetch of the requested font and the clean-up after it.
package j2

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

class n_2(@JvmField val a: Context, private val request: FontRequest) {
    @JvmField val d = Any()
    @JvmField var h: EmojiCompat.MetadataRepoLoaderCallback? = null

    /** Fetches the requested font; a failed or empty fetch throws. */
    fun c(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(a, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    /** The load is over: the callback is dropped. */
    fun b() {
        synchronized(d) { h = null }
    }
}
