package parameter

import a1.SheetBinding

import com.google.android.gms.internal.ads.OA

import derivedstate.DerivedState

import app.http.RequestBuilder

/**
 * Base class holding two integer indices; subclasses implement [bind].
 */
abstract class Parameter(val typeIndex: Int = 0, val subIndex: Int = 0) {

    /**
     * Each subclass decides how it applies itself to the given request and state objects.
     */
    abstract fun bind(oa: OA, sheet: SheetBinding, derived: DerivedState, request: RequestBuilder)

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
