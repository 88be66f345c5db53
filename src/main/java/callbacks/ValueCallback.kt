package callbacks

/**
 * A callback that takes one value, as the observers hand it on.
 */
typealias ValueCallback = (Any?) -> Any?
