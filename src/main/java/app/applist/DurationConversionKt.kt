package app.applist

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * Converts the given [this] value of the [sourceUnit] to an equivalent value in the [targetUnit].
 */
fun Long.convertDuration(sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    // TimeUnit.convert truncates toward zero when the target unit is coarser. On overflow it
    // saturates at Long.MIN_VALUE or Long.MAX_VALUE.
    return targetUnit.toTimeUnit().convert(this, sourceUnit.toTimeUnit())
}
