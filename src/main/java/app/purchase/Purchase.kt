package app.purchase

/**
 * One entry of a purchase update from billing: its response code and message.
 */
data class Purchase(val responseCode: Int, val debugMessage: String)
