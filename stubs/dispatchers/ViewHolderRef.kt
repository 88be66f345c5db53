// Stand-in for kotlinx-coroutines-android's HandlerContext, whose handler is private: the handler
// that LambdaDispatcher kind 13 takes a pending resume off.
package dispatchers

import android.os.Handler

class ViewHolderRef(val handler: Handler)
