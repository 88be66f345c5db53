/*
 * Shared callbacks chosen by variant: ignoreList (variant 0) drops its value, and unsupported (any
 * other variant) throws NullPointerException on every call.
 */
package app.text.value

class ListCallback(val variant: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> {
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

    companion object {
        @JvmField
        val ignoreList = ListCallback(0)

        @JvmField
        val unsupported = ListCallback(1)
    }
}
