// Stand-in for the AIDL proxy base of Play Billing's shaded service interfaces (obfuscated there):
// the remote binder and the request parcel, headed by the interface's descriptor.
package ipc

import android.os.IBinder
import android.os.Parcel

open class RemoteProxy(val remote: IBinder, val descriptor: String) {
    fun obtainData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }
}
