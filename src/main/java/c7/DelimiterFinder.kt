package c7

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.applist.SourceSelectionList

/**
 * Finds the next delimiter in a CharSequence from a start index and returns the match position
 * with its length, or null when none is found.
 */
class DelimiterFinder : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    /**
     * kind picks invoke's mode: 0 for chars, 1 for strings, anything else composes the list.
     */
    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }
    constructor(callback: (String) -> Unit, @Suppress("UNUSED_PARAMETER") flags: Int) {
        // Kind 2 reaches invoke's else branch, which hands this callback to the list.
        this.kind = 2
        this.value = callback
    }
    val kind: Int
    val value: Any?

    override fun invoke(receiver: Any?, argument: Any?): Any? {
        // Mode 0 uses value as a CharArray, mode 1 as a List<String>, and any other mode opens a
        // SourceSelectionList.
        return when (kind) {
            0 -> {
                // CharArray
                val charSequence = receiver as CharSequence
                val startIndex = argument as Int
                val delimiters = value as CharArray
                // Example: "a,b;c" with ',' and ';' from index 2 gives (3, 1).
                val index = charSequence.indexOfAny(delimiters, startIndex, false)
                // Every char delimiter is one character long, so the match length is always 1.
                if (index >= 0) Pair(index, 1) else null
            }
            1 -> {
                // List<String>
                val charSequence = receiver as CharSequence
                val startIndex = argument as Int
                @Suppress("UNCHECKED_CAST")
                val delimiters = value as List<String>
                // A single delimiter takes the direct indexOf path; several are tried in list
                // order at each position, so the first listed one that matches wins.
                val hit = if (delimiters.size == 1) {
                    val delimiter = delimiters.single()
                    // Example: "a--b" with "--" from 0 gives index 1, and (1, 2) below.
                    val index = charSequence.indexOf(delimiter, startIndex, ignoreCase = false)
                    if (index >= 0) Pair(index, delimiter) else null
                } else {
                    // A negative start is treated as 0, and the loop runs up to length so an empty
                    // delimiter can still match at the end.
                    val from = if (startIndex < 0) 0 else startIndex
                    val len = charSequence.length
                    var result: Pair<Int, String>? = null
                    for (i in from..len) {
                        // With "-" listed before "--", a "--" in the text matches only "-", giving
                        // length 1.
                        val match = delimiters.firstOrNull { delim -> charSequence.regionMatches(i, delim, 0, delim.length, ignoreCase = false) }
                        if (match != null) { result = Pair(i, match); break }
                    }
                    result
                }
                // Turns the matched string into its length, so both modes return the same (index,
                // length) shape.
                hit?.let { Pair(it.first, it.second.length) }
            }
            else -> {
                // The receiver is the Composer and the argument the changed flags; the list is
                // composed through a composable lambda, called in its compiled (Composer, Int) form.
                @Suppress("UNCHECKED_CAST")
                val content: @Composable () -> Unit = { SourceSelectionList(value as (String) -> Unit) }
                @Suppress("UNCHECKED_CAST")
                (content as (Composer, Int) -> Unit).invoke(receiver as Composer, 1)
                Unit
            }
        }
    }
}
