// Stand-in for Compose runtime's MutableVector (its array constructor and content are internal to
// compose-runtime): a growable array, as the copied focus owner in app.core2.MultiHolder uses it.
package collection

class ObjectVector<T>(@JvmField var content: Array<T?>) {
    var size = 0
        private set

    fun add(element: T) {
        if (size == content.size) content = content.copyOf(maxOf(1, size * 2))
        content[size++] = element
    }

    @Suppress("UNCHECKED_CAST")
    fun removeAt(index: Int): T {
        val element = content[index]
        System.arraycopy(content, index + 1, content, index, size - index - 1)
        content[--size] = null
        return element as T
    }

    fun isNotEmpty() = size != 0
}
