// Compose foundation-layout's fillMaxWidth and fillMaxSize elements (private in SizeKt) under the
// shrunk names of the PIN scanner's compiled Compose code.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package androidx.compose.foundation.layout

object c_2 {
    /** fillMaxWidth */
    @JvmField val a: FillElement = FillElement.width(1f)

    /** fillMaxSize */
    @JvmField val b: FillElement = FillElement.size(1f)
}
