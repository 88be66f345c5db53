// Stand-in for the capacity rule of Guava's immutable-collection builders (package-private there;
// Guava itself is not on the classpath).
package common

object CapacityUtils {
    /** Grows by half plus one, at least to [minCapacity]; past Int.MAX_VALUE it stays there. */
    @JvmStatic
    fun expandedCapacity(oldCapacity: Int, minCapacity: Int): Int {
        val grown = oldCapacity.toLong() + (oldCapacity shr 1) + 1
        // Guava rounds a larger minCapacity up to a power of two; this stub keeps it as is.
        return maxOf(grown, minCapacity.toLong()).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }
}
