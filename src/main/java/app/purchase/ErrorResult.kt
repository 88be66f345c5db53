/*
 * Purchase outcome that carries a billing error message; equality and hashing depend on the
 * message alone.
 */
package app.purchase

class ErrorResult(val message: String) : PurchaseResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResult) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "Error(message=$message)"
    }

}
