/*
 * Holds annotated text with a selection packed into one Long, with the start in the high 32 bits
 * and the end in the low 32. Both ends are clamped to the text on construction. Equality and
 * hashing use the text and the clamped selection, and toString unpacks the selection as a
 * TextRange.
 */
package app.text.value

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.util.packInts

class TextFieldValue(val annotatedString: AnnotatedString, selection: Long) {
    val selection: Long

    init {
        // Clamp the packed selection range to the bounds of the text.
        val length = annotatedString.text.length
        // Example: with text of length 5, start 7 becomes 5 and end 2 stays 2, so a new packed
        // value is built; when both ends are already in range, the original Long is kept.
        val start = (selection shr 32).toInt()
        val coercedStart = start.coerceIn(0, length)
        val end = (selection and 0xffffffffL).toInt()
        val coercedEnd = end.coerceIn(0, length)
        this.selection = if (coercedStart != start || coercedEnd != end) packInts(coercedStart, coercedEnd) else selection
    }

    override fun toString(): String {
        return "TextFieldValue(text='$annotatedString', selection=${TextRange((selection shr 32).toInt(), (selection and 0xffffffffL).toInt())}, composition=null)"
    }

    override fun hashCode(): Int {
        val result = annotatedString.hashCode() * 31
        return (result + this.selection.hashCode()) * 31 + 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextFieldValue) return false
        if (this.selection != other.selection) return false
        if (annotatedString != other.annotatedString) return false
        return true
    }
}
