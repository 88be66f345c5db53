package app.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

// Members of LiveData and of Material's bottom sheet under the shrunk names the TV-apps screens
// call them by.

/** observe */
fun <T> LiveData<T>.e(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)

/** getValue */
fun <T> LiveData<T>.d(): T? = value

/** The sheet's behavior. */
val BottomSheetDialog.A: BottomSheetBehavior<*> get() = behavior

/** Makes the sheet's container and behavior if it has none yet. */
fun BottomSheetDialog.h() {
    behavior
}

/** Whether the sheet can be dragged. */
var BottomSheetBehavior<*>.R0: Boolean
    get() = isDraggable
    set(value) {
        isDraggable = value
    }

/** setState */
fun BottomSheetBehavior<*>.H(state: Int) {
    this.state = state
}
