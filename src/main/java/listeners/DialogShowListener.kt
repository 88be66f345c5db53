package listeners

/**
 * Opens the offers sheet fully when it is shown, as the help sheets' listener does.
 */
typealias DialogShowListener = help.SheetShowListener
