// Stand-in for Compose ui-text's TypefaceRequestCache, whose cache is private: resolved typefaces by
// request, guarded by lock, that LambdaDispatcher kind 17 fills.
package app.viewmodel

import androidx.collection.LruCache

class TypefaceLoaderCache {
    val lock = Any()
    val cache = LruCache<Any, Any>(16)
}
