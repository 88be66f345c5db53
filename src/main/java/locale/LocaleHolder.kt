/*
 * Equality, hash and text all use the wrapped locale's language tag. Two holders with different
 * wrappers but the same tag are therefore equal and act as one key in hashed collections.
 */
package locale

import platform.SingleTextBinding

class LocaleHolder(val wrapper: SingleTextBinding) {
    override fun equals(other: Any?): Boolean {
        when (other) {
            is LocaleHolder -> {
                // The identity check skips building two tag strings when both references are the
                // same holder.
                if (this === other) return true
                return wrapper.locale.toLanguageTag() == other.wrapper.locale.toLanguageTag()
            }
            else -> return false
        }
    }

    override fun hashCode(): Int = wrapper.locale.toLanguageTag().hashCode()

    override fun toString(): String = wrapper.locale.toLanguageTag()

}
