// Stand-in for Compose UI's FocusInvalidationManager (internal to compose-ui): it keeps the callback
// through which the focus owner asks for pending focus changes to be applied.
package invalidation

class InvalidationTracker(@JvmField val onRequestApplyChanges: (() -> Unit) -> Unit)
