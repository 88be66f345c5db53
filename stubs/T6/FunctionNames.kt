// Kotlin's function types under the shrunk names of the PIN scanner's compiled Compose code.
package T6

typealias a_2 = () -> Unit

typealias c_2 = (Any?) -> Any?
