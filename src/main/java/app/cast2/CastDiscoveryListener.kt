/*
 * Turns Connect SDK discovery events into renderer entries in the shared RendererManager, then
 * notifies the optional DevicesChangedCallback after every event, including failures. When a
 * device is added, its DIAL service and model name decide what kind of renderer it becomes: a
 * FireTvRemote, a ConnectSdkRenderer, or nothing. A ConnectSdkRenderer can also take over an
 * existing DLNA renderer with the same friendly name. When a device is removed, it is matched by
 * friendly name and host against both the active and pending renderer lists, under the manager's
 * lock.
 */
package app.cast2

import android.util.Log
import app.applist.equalsIgnoreCaseNullSafe
import app.cast3.DebugLog
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.command.ServiceCommandError
import com.dornetor.controlmeister.helper.DevicesChangedCallback
import app.discovery.RendererManager
import websocket.WebSocketService

/**
 * Holds no state except the callback, so one instance can listen to a DiscoveryManager for its
 * whole lifetime.
 */
class CastDiscoveryListener(val callback: DevicesChangedCallback?) :
    DiscoveryManagerListener {

    override fun onDeviceAdded(
        discoveryManager: DiscoveryManager,
        connectableDevice: ConnectableDevice
    ) {
        Log.d("ConnectSDKDiscoveryManagerListener", "onDeviceAdded${connectableDevice.friendlyName}")

        val rendererManager = RendererManager.getInstance()

        DebugLog.log(
            "TVDiscoveryManager",
            "adding connect SDK device ${connectableDevice.friendlyName}, model name=${connectableDevice.modelName}"
        )

        // A device that has DIAL but whose model name is null or does not start with "AFT" yields
        // null. The let below then skips it, and only the callback fires.
        val newRenderer = if (connectableDevice.getServiceByName("DIAL") != null) {
            connectableDevice.modelName?.let {
                if (it.startsWith("AFT")) {
                    // If DIAL service is available and Amazon Fire TV treat it as FireTV
                    val fireTVRenderer = FireTvRemote()
                    Log.d("FireTVRenderer", "FireTVRenderer connectableDevice ${connectableDevice.friendlyName}")

                    fireTVRenderer.friendlyName = connectableDevice.friendlyName
                    fireTVRenderer.modelName = connectableDevice.modelName
                    fireTVRenderer.uniqueId = connectableDevice.id
                    fireTVRenderer.host = connectableDevice.ipAddress
                    // It starts out disabled, and a runnable is posted for later.
                    fireTVRenderer.enabled = false
                    fireTVRenderer.alias = "FIRETVDIAL"

                    // The task handed to withSslContext is empty, with a retry count of 5.
                    fireTVRenderer.withSslContext(Runnable {}, 5)
                    fireTVRenderer
                } else null
            }
        } else {
            // Else, treat it as regular Connect SDK Device

            ConnectSdkRenderer().also {
                it.connectableDevice = connectableDevice
                it.webOsService = connectableDevice.getServiceByName("webOS TV") as WebOSTVService?
                it.friendlyName = connectableDevice.friendlyName
                Log.d("ConnectSDKRenderer", "${it.friendlyName} -0.001")


                DebugLog.log("ConnectSDKRenderer", "ConnectSDKRenderer ${it.friendlyName}")

                it.modelName = connectableDevice.modelName
                it.modelNumber = connectableDevice.modelNumber
                it.uniqueId = connectableDevice.id
                it.host = connectableDevice.ipAddress
                it.alias = "LGTVNative"
                it.manufacturer = "lg"

                val rendererHolder = RendererHolder(it)
                // The holder is registered with the WebSocketService here, before shouldAdd is
                // checked further down. A renderer that the manager rejects still has its holder
                // registered.
                WebSocketService.getInstance().addRendererHolder(rendererHolder)
            }
        }?.let { newRenderer ->
            if (newRenderer is FireTvRemote) {
                if (rendererManager.shouldAdd(newRenderer)) {
                    rendererManager.addRenderer(newRenderer)
                }
            } else if (newRenderer is ConnectSdkRenderer) {

                // A DLNA renderer found under the same friendly name is attached only if three
                // things hold: this renderer is preferred over it, and its alias matches
                // "LGDLNATV" ignoring case. In every case the other entry stays where it is; the
                // outcome is only logged.
                if (RemoteAppResolver.isLgAlias(newRenderer.alias)) {
                    val other = rendererManager.findRenderer(newRenderer.friendlyName)

                    if (other != null && newRenderer.isPreferredOver(other) && "LGDLNATV".equalsIgnoreCaseNullSafe(other.alias)) {
                        DebugLog.log(
                            "TVDiscoveryManager",
                            "add DLNA to the connect sdk device"
                        )
                        newRenderer.setDlnaRenderer(other)
                    } else if (other == null) {
                        DebugLog.log(
                            "TVDiscoveryManager",
                            "other device null for ${newRenderer.friendlyName}"
                        )
                    } else {
                        DebugLog.log(
                            "TVDiscoveryManager",
                            "other device ${other.friendlyName}"
                        )
                    }
                }

                // The manager still decides whether the renderer is added. Attaching the DLNA
                // renderer above happens whether or not it is.
                if (rendererManager.shouldAdd(newRenderer)) {
                    rendererManager.addRenderer(newRenderer)
                }
            }
        }

        // Runs after every added device, including ones skipped as null, so listeners may refresh
        // even when nothing changed.
        callback?.let { it() }
    }

    override fun onDeviceUpdated(
        discoveryManager: DiscoveryManager,
        connectableDevice: ConnectableDevice
    ) {
        Log.d(
            "ConnectSDKDiscoveryManagerListener",
            "onDeviceUpdated${connectableDevice.friendlyName}"
        )

        // Only logs and notifies. The renderer entries are not refreshed from the updated device.
        callback?.let { it() }
    }

    override fun onDeviceRemoved(
        discoveryManager: DiscoveryManager,
        connectableDevice: ConnectableDevice
    ) {
        Log.d(
            "ConnectSDKDiscoveryManagerListener",
            "onDeviceRemoved${connectableDevice.friendlyName}"
        )

        val rendererManager = RendererManager.getInstance()
        Log.d(
            "TVDiscoveryManager",
            "remove connectableDevice${connectableDevice.friendlyName}"
        )
        // Holding the manager's lock keeps other users of the lock from changing the lists while
        // they are searched and pruned.
        synchronized(rendererManager.lock) {
            val renderers = ArrayList<BaseRenderer>()
            for (renderer in rendererManager.renderers) {
                // A renderer matches only if both its friendly name and its host equal the
                // device's, ignoring case. A renderer with the same name at a different host is
                // kept.
                if (renderer.friendlyName equalsIgnoreCaseNullSafe connectableDevice.friendlyName &&
                    renderer.host equalsIgnoreCaseNullSafe connectableDevice.ipAddress
                ) {
                    renderers.add(renderer)
                }
            }

            // Matches are collected first and removed afterwards, because removing while iterating
            // would modify the list during the loop.
            rendererManager.removeRenderers(renderers)
            renderers.clear()

            // The pending list is searched the same way, so a device that disappears before it has
            // been promoted is also dropped.
            for (renderer in rendererManager.pendingRenderers) {
                if (renderer.friendlyName equalsIgnoreCaseNullSafe connectableDevice.friendlyName &&
                    renderer.host equalsIgnoreCaseNullSafe connectableDevice.ipAddress
                ) {
                    renderers.add(renderer)
                }
            }

            for (renderer in renderers) {
                rendererManager.pendingRenderers.remove(renderer)
            }

            renderers.clear()
        }

        callback?.let { it() }
    }

    override fun onDiscoveryFailed(
        discoveryManager: DiscoveryManager,
        error: ServiceCommandError
    ) {
        Log.d(
            "ConnectSDKDiscoveryManagerListener",
            "onDiscoveryFailed${error.localizedMessage}"
        )

        // A failed discovery is reported to the callback like any other change, so the UI can
        // react.
        callback?.let { it() }
    }

}
