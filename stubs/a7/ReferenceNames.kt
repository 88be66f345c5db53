// Kotlin's function reference class under the shrunk name of the PIN scanner's compiled Compose code.
package a7

typealias e_2 = kotlin.jvm.internal.FunctionReference
