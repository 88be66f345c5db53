package resultreceiver

import android.Manifest
import android.app.Application
import android.os.Bundle
import android.os.Parcel
import android.support.v4.os.IResultReceiver
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import app.extras.CreationExtras
import app.extras.MutableCreationExtras
import app.permission.MutablePermissionState
import app.permission.PermissionStateObserver
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidCopiesTest {
    @Test
    fun receiverDeliversResultThroughItsBinder() {
        var received: Pair<Int, String?>? = null
        val receiver = object : ResultReceiver() {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                received = resultCode to resultData?.getString("source")
            }
        }
        // The receiver is written to a parcel and read back, giving a copy that carries only its
        // binder.
        val parcel = Parcel.obtain()
        receiver.writeToParcel(parcel, 0)
        // The parcel is rewound, or reading would start at the end of the data.
        parcel.setDataPosition(0)
        val copy = ResultReceiver.CREATOR.createFromParcel(parcel)
        // A send through the copy's binder reaches the original's onReceiveResult. The check right
        // after shows this happens with no looper step.
        IResultReceiver.Stub.asInterface(copy.receiver.asBinder()).send(7, Bundle().apply { putString("source", "HDMI 1") })
        assertEquals(7 to "HDMI 1", received)
    }

    @Test
    fun creationExtrasCompareByEntriesCopiedOnce() {
        val source = MutableCreationExtras(object : CreationExtras() {})
        source.extras["key"] = "value"
        // The copy takes the entries at construction, so later writes to the source do not reach
        // it.
        val copy = MutableCreationExtras(source)
        assertEquals(source, copy)
        // Equal entries give equal hash codes too.
        assertEquals(source.hashCode(), copy.hashCode())
        source.extras["key"] = "other"
        assertNotEquals(source, copy)
    }

    @OptIn(ExperimentalPermissionsApi::class)
    @Test
    fun permissionObserverRereadsStatusOnResume() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val state = MutablePermissionState(Manifest.permission.CAMERA, activity)
        val observer = PermissionStateObserver(Lifecycle.Event.ON_RESUME, state)
        assertTrue(state.status.value is PermissionStatus.Denied)
        // Granting the permission alone leaves the state unchanged until the observer rereads it.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Only the event the observer was built with triggers a reread, so ON_START keeps Denied.
        observer.onStateChanged(activity, Lifecycle.Event.ON_START)
        assertTrue(state.status.value is PermissionStatus.Denied)
        observer.onStateChanged(activity, Lifecycle.Event.ON_RESUME)
        assertEquals(PermissionStatus.Granted, state.status.value)
    }
}
