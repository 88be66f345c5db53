// Stand-ins for ML Kit text-recognition internals (R8-renamed, not public): a recognised piece of
// text and the function that reads its text.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common

class a4_2 {
    @JvmField var a: String? = null
}

interface j3_2 {
    fun c(item: Any?): String?
}
