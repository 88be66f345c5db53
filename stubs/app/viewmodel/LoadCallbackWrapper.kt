// Stand-in for the anonymous callback of emoji2's EmojiCompatInitializer background loader: it
// passes the load's outcome on and then shuts the load's executor down.
package app.viewmodel

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.ThreadPoolExecutor

class LoadCallbackWrapper(
    private val callback: EmojiCompat.MetadataRepoLoaderCallback, private val executor: ThreadPoolExecutor
) : EmojiCompat.MetadataRepoLoaderCallback() {
    override fun onLoaded(metadataRepo: MetadataRepo) {
        try { callback.onLoaded(metadataRepo) } finally { executor.shutdown() }
    }

    override fun onFailed(throwable: Throwable?) {
        try { callback.onFailed(throwable) } finally { executor.shutdown() }
    }
}
