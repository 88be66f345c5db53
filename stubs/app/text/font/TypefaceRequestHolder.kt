// Stand-in for Compose ui-text's FontFamilyResolverImpl, whose resolve takes the library's own
// request type: it resolves this package's TypefaceRequest through LambdaDispatcher's platform kind
// (16) and keeps the result through its cache kind (17).
package app.text.font

import androidx.compose.runtime.State
import app.viewmodel.TypefaceLoaderCache
import ui.graphics.LambdaDispatcher

class TypefaceRequestHolder(val cache: TypefaceLoaderCache = TypefaceLoaderCache()) {
    internal fun load(request: TypefaceRequest): State<*> {
        synchronized(cache.lock) { cache.cache[request] }?.let { return it as State<*> }
        val result = LambdaDispatcher(null, request, 16).invoke(null)
        LambdaDispatcher(cache, request, 17).invoke(result)
        return result as State<*>
    }
}
