// Stand-in for a serial executor's queue (androidx.work's SerialExecutorImpl isn't served): the one
// member the copied task runnable calls after each task.
package scheduling

fun interface SerialExecutor {
    fun scheduleNext()
}
