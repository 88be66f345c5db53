// Stand-ins for AdMob internals (play-services-ads is served here only as an empty shell) that
// app.billing.ByteCursor works on: an ad request's extras, the event logger with its built message,
// and the byte input and scratch buffer of the media extractor AdMob carries.
package com.google.android.gms.internal.ads

import android.os.Bundle

/** An ad request, with its extras. */
class Uk(@JvmField val d: Bundle)

/** The event logger: the events committed to it. */
class Ws {
    val events = ArrayList<Any>()
}

/** A built event message and its bytes. */
class f4_2(private val bytes: ByteArray) {
    fun d() = bytes
}

/** Builds an event message. */
class c4_2(private val message: f4_2) {
    fun b(): Any = message
}

/** Reads bytes from a media source. */
fun interface P_2 {
    /** Reads [length] bytes into [target] at [offset]; false at the end of input if allowed. */
    fun u(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
}

/** A scratch buffer. */
class Wn(@JvmField val a: ByteArray)
