package tasks

typealias TaskContinuation = com.google.android.gms.tasks.Continuation<Any?, Any?>

typealias PendingTask = com.google.android.gms.tasks.Task<Any?>
