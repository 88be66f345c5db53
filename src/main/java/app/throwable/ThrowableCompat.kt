package app.throwable

// Reflective lookups of Throwable's suppressed-exception methods.
object ThrowableCompat {
    /**
     * Null when no public single-Throwable-argument addSuppressed exists, so callers must check
     * before invoking.
     */
    val addSuppressedMethod: java.lang.reflect.Method? = Throwable::class.java.methods
        .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

    private val getSuppressedMethod: java.lang.reflect.Method? = Throwable::class.java.methods
        .firstOrNull { it.name == "getSuppressed" }
}
