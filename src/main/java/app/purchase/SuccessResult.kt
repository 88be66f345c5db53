/*
 * Successful purchase outcome; equality and hashing delegate to the list, so results with equal
 * lists in the same order are equal.
 */
package app.purchase

class SuccessResult(val purchases: List<Purchase>) : PurchaseResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is SuccessResult)
            return false

        if (purchases != other.purchases)
            return false

        return true
    }

    override fun hashCode(): Int {
        return purchases.hashCode()
    }

    override fun toString(): String {
        return "Success(purchases=$purchases)"
    }
}
