// Guava's ListenableFuture under the shrunk name of the PIN scanner's compiled code.
package E5

typealias d_2 = com.google.common.util.concurrent.ListenableFuture<*>
