// androidx.activity's ActivityResultRegistryOwner under the shrunk name of the PIN scanner's compiled
// Compose code.
package h

typealias g_2 = androidx.activity.result.ActivityResultRegistryOwner
