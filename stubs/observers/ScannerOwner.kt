// androidx.lifecycle's LifecycleOwner under the shrunk name of the PIN scanner's compiled code.
package observers

typealias G_2 = androidx.lifecycle.LifecycleOwner
