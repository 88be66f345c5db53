package app.text

import app.layout.TextLayoutResult

/**
 * Layout callback that ignores the result, for callers that need none.
 */
object LayoutCallback : (TextLayoutResult) -> Unit {
    override fun invoke(it: TextLayoutResult) {
    }

}
