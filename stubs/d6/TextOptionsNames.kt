// ML Kit's Latin text recognizer options under the shrunk name of the PIN scanner's compiled code.
package d6

import com.google.mlkit.vision.text.latin.TextRecognizerOptions

object a_2 {
    @JvmField val c: TextRecognizerOptions = TextRecognizerOptions.DEFAULT_OPTIONS
}
