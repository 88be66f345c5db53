// Stand-in for the bodies of two Crashlytics lambdas that app.core.DispatchAdapter copies (kinds 15
// and 17): they work on the proxy's and the coordinator's private state, so they hand on to those
// private members by reflection.
package app.core

import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.inject.Provider
import java.util.concurrent.atomic.AtomicReference

object CrashlyticsLambdas {
    /** The native component became available: the proxy serves it from now on. */
    @JvmStatic fun nativeComponentAvailable(proxy: CrashlyticsNativeComponentDeferredProxy, provider: Provider<Any>) {
        val field = CrashlyticsNativeComponentDeferredProxy::class.java.getDeclaredField("availableNativeComponent")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        (field.get(proxy) as AtomicReference<Any?>).set(provider.get() as CrashlyticsNativeComponent)
    }

    /** A report was handed to the transport (or failed to be): the coordinator settles its file. */
    @JvmStatic fun reportSendComplete(coordinator: SessionReportingCoordinator, task: Task<*>): Any? {
        val method = SessionReportingCoordinator::class.java.getDeclaredMethod("onReportSendComplete", Task::class.java)
        method.isAccessible = true
        return method.invoke(coordinator, task)
    }
}
