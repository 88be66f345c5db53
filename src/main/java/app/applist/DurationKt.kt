package app.applist

import kotlin.time.DurationUnit

/**
 * Converts this value of the given [unit] to a duration encoded as a Long: the amount is shifted
 * left by one bit, the lowest bit is 0 for nanoseconds and 1 for milliseconds.
 */
fun Int.toDurationFromInt(unit: DurationUnit): Long {
    // This relies on the enum order, where units up to SECONDS are finer. Any Int number of
    // seconds fits in nanoseconds: about 2.1e9 s is 2.1e18 ns, below 4.6e18. For example, 5 ms
    // gives 5,000,000 ns, shifted to 10,000,000.
    return if (unit <= DurationUnit.SECONDS) {
        toLong().convertDuration(unit, DurationUnit.NANOSECONDS) shl 1
    } else {
        toLong().toDurationFromLong(unit)
    }
}

/**
 * Converts this value of the given [unit] to a duration encoded as a Long.
 * Values that don't fit in nanoseconds are stored in milliseconds, clamped to ±(`Long.MAX_VALUE` / 2).
 */
fun Long.toDurationFromLong(unit: DurationUnit): Long {
    // This is the largest nanosecond magnitude that still fits after the one-bit shift, expressed
    // in the source unit.
    val maxNsInUnit = 4611686018426999999L.convertDuration(DurationUnit.NANOSECONDS, unit)
    // In range, the value is stored as nanoseconds with a low bit of 0. Out of range, it falls
    // back to coarser milliseconds.
    return if (this in -maxNsInUnit..maxNsInUnit) {
        convertDuration(unit, DurationUnit.NANOSECONDS) shl 1
    } else {
        // The clamp keeps the shift from overflowing. Adding 1 sets the low bit that marks
        // milliseconds.
        val durationInMillis = convertDuration(unit, DurationUnit.MILLISECONDS)
        (durationInMillis.coerceIn(-4611686018427387903L, 4611686018427387903L) shl 1) + 1
    }
}
