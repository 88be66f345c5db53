@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package parameter

import androidx.compose.runtime.Applier

import androidx.compose.runtime.changelist.OperationArgContainer

import androidx.compose.runtime.SlotWriter

import androidx.compose.runtime.RememberManager

/**
 * Base class holding two integer indices; subclasses implement [bind].
 */
abstract class Parameter(val typeIndex: Int = 0, val subIndex: Int = 0) {

    /**
     * Each subclass decides how it applies itself to the given request and state objects.
     */
    abstract fun bind(operationArgs: OperationArgContainer, applier: Applier<*>, slots: SlotWriter, rememberManager: RememberManager)

    /**
     * Returns a string representation of an IntParameter with the given index.
     */
    open fun intParameterLabel(i: Int): String {
        return "IntParameter($i)"
    }

    /**
     * Returns a string representation of an ObjectParameter with the given index.
     */
    open fun objectParameterLabel(i: Int): String {
        return "ObjectParameter($i)"
    }

    /**
     * Anonymous classes have no simple name, so they print as an empty string.
     */
    final override fun toString(): String = this::class.simpleName ?: ""
}
