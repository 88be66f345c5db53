// Stand-in for the private dispatch state of Compose ui's PointerInteropFilter: whether the view
// took the gesture (2) or not (3); 0 until a down event has been seen.
package interop

class PointerState {
    var dispatchState: Int = 0
}
