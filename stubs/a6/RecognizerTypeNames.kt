// ML Kit's TextRecognizer under the shrunk name of the PIN scanner's compiled code.
package a6

typealias f_2 = com.google.mlkit.vision.text.TextRecognizer
