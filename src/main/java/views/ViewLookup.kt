package views

/**
 * Finds a child view by id, as the generated view bindings do.
 */
typealias ViewLookup = androidx.viewbinding.ViewBindings
