package taskrunner

import okhttp3.internal.concurrent.TaskQueue

/**
 * A named unit of work that may belong to a [TaskQueue].
 */
abstract class Task(
  /** Name of this task, also returned by [toString]. */
  val name: String,
  val cancelable: Boolean
) {
  /** The [TaskQueue] of this [Task] or `null`. */
  var queue: TaskQueue? = null

  /** Next execution time in nanoseconds; -1 until set. */
  @JvmField var nextExecuteNanos: Long = -1L

  /**
   * The shown implementations return -1L or a delay in nanoseconds.
   */
  abstract fun runOnce(): Long

  final override fun toString() = name
}
