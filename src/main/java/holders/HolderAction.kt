package holders

import app.purchase.list.ProductViewHolder
import callbacks.ValueCallback

/**
 * Puts each product title into the row's title view.
 */
class HolderAction(val kind: Int, val holder: ProductViewHolder) : ValueCallback {
    override fun invoke(value: Any?): Any? {
        // Anything but a non-null String makes this cast throw.
        holder.titleView.text = value as String
        return Unit
    }
}
