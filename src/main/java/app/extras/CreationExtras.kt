/*
 * Keeps extras in an insertion-ordered map. Equality, hash and text all come from that map alone,
 * so subclasses compare by their contents.
 */
package app.extras

import java.util.LinkedHashMap

public abstract class CreationExtras {

    public val extras: LinkedHashMap<Any?, Any?> = LinkedHashMap()

    final override fun equals(other: Any?): Boolean {
        return other is CreationExtras && extras == other.extras
    }

    final override fun hashCode(): Int {
        return extras.hashCode()
    }

    final override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }
}
