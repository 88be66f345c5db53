// Stand-in for the owner of a session controller that app.billing.BillingSessionHolder.release
// closes (its library is not known).
package session

interface SessionOwner {
    val controller: AutoCloseable
}
