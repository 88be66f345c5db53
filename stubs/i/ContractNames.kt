// androidx.activity's permission request contract under the shrunk name of the PIN scanner's compiled
// Compose code (kind 1: one permission).
package i

import androidx.activity.result.contract.ActivityResultContracts

@Suppress("UNUSED_PARAMETER")
fun a_2(kind: Int) = ActivityResultContracts.RequestPermission()
