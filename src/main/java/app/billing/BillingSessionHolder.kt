/*
 * Holds one untyped target and casts it to a different type in each method. Depending on the
 * method, the target is an emoji loader state source, a session owner or closeable to shut, a
 * pending result to complete with purchases, or a capture session to clean up after an open
 * failure. The constructor used decides what target is, so calling a method that does not match it
 * throws ClassCastException. The companion wraps dynamic range profiles on API 33 and later, and
 * otherwise returns a shared default instance.
 */
package app.billing

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.core.Logger
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.core.util.Preconditions
import androidx.emoji2.text.EmojiCompat
import capture.CaptureSessionState
import capture.SessionStates
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.DisposableHandle
import dynamicrange.DynamicRangeDefaults
import dynamicrange.DynamicRangeWrapper
import androidx.camera.core.impl.utils.futures.FutureCallback
import handler.MainThreadCallback
import jobs.ChannelSender
import jobs.PendingResult
import listener.CameraSessionListener
import java.util.EventListener
import androidx.compose.runtime.State
import session.SessionOwner
import state.ComposeStateHolder
import java.util.ArrayList
import java.util.concurrent.CancellationException

class BillingSessionHolder : EventListener, DisposableHandle, FutureCallback<Any?> {

  var target: Any? = null

  constructor(target: Any?) {
    this.target = target
  }

  /**
   * Variant 8 makes the target an empty SparseArray with initial capacity 10. Any other value uses
   * a plain Object and creates a main-looper Handler whose callback gets this holder; that Handler
   * is not stored.
   */
  constructor(variant: Int) {
    when (variant) {
      8 -> target = SparseArray<Any>(10)
      else -> {
        target = Any()
        Handler(Looper.getMainLooper(), MainThreadCallback(this))
      }
    }
  }

  constructor()

  fun createSession(): State<Boolean> {
    val holder = EmojiCompat.get()
    // When the load state is 1, a ready result comes back at once with nothing registered;
    // otherwise a listener is added to the holder first.
    return if (holder.loadState == 1) {
      ComposeStateHolder(true)
    } else {
      // The state is returned as false right away; it changes only through whatever the registered
      // listener does with it.
      val loaded = mutableStateOf(false, structuralEqualityPolicy())
      val cameraSessionListener = CameraSessionListener(loaded, this)
      holder.registerInitCallback(cameraSessionListener)
      loaded
    }
  }

  fun release() {
    val session = target as SessionOwner
    val holder = session.controller
    holder.close()
  }

  fun onPurchasesUpdated(billingResult: BillingResult?, purchases: ArrayList<Any>?) {
    val channelAccessor: ChannelSender = target as PendingResult
    // A null billingResult throws NullPointerException before anything is completed; purchases may
    // be null and are passed through unchanged.
    channelAccessor.complete(SkuDetailsResult(billingResult!!, purchases))
  }

  override fun dispose() {
    val handle = this.target as AutoCloseable
    handle.close()
  }

  override fun onSuccess(result: Any?) {
    // Only casts the result. Void has no instances, so any non-null result throws
    // ClassCastException.
    result as Void?
  }

  override fun onFailure(error: Throwable) {
    // The lock is held for the whole step, so stopping the opener, reading the state and closing
    // happen as one unit.
    synchronized((target as CaptureSessionState).lock) {
      (target as CaptureSessionState).opener.stop()
      val state = SessionStates.ordinalOf((target as CaptureSessionState).state)
      // Only states with ordinal 3, 5 or 6 log the error and finish closing, and a
      // CancellationException never does. In every other case only the opener is stopped.
      if ((state == 3 || state == 5 || state == 6) && error !is CancellationException) {
        Logger.e(
          "CaptureSession",
          "Opening session with fail " + SessionStates.nameOf((target as CaptureSessionState).state),
          error
        )
        (target as CaptureSessionState).finishClose()
      }
    }
  }

  companion object {
    @JvmField
    var instance: BillingSessionHolder? = null

    @JvmStatic
    fun fromCharacteristics(
      characteristicsAccessor: CameraCharacteristicsCompat,
    ): BillingSessionHolder {
      // A wrapper is built only when the SDK is 33 or higher and the profiles value is non-null;
      // otherwise the shared DynamicRangeDefaults.NONE is returned.
      return if (Build.VERSION.SDK_INT >= 33) {
        val dynamicRangeProfiles = characteristicsAccessor.get(
              CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES,
            ) as DynamicRangeProfiles?
        if (dynamicRangeProfiles != null) {
          Preconditions.checkState(
            Build.VERSION.SDK_INT >= 33,
            "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher."
          )
          BillingSessionHolder(DynamicRangeWrapper(dynamicRangeProfiles))
        } else {
          DynamicRangeDefaults.NONE
        }
      } else {
        DynamicRangeDefaults.NONE
      }
    }
  }

}
