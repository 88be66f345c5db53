package jobs

/**
 * Both aliases name the same type, so values pass freely between them.
 */
typealias ChannelSender = kotlinx.coroutines.CompletableDeferred<Any?>

typealias PendingResult = kotlinx.coroutines.CompletableDeferred<Any?>
