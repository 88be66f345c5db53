// A stand-in for Connect SDK's DiscoveryManager (Connect SDK is not served here). It does no SSDP:
// devices come in through addDevice, and start() reports the known devices to the listeners.
package com.connectsdk.discovery

import android.content.Context
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.command.ServiceCommandError
import java.util.concurrent.CopyOnWriteArrayList

class DiscoveryManager private constructor(val context: Context) {
    private val listeners = CopyOnWriteArrayList<DiscoveryManagerListener>()
    val devices = CopyOnWriteArrayList<ConnectableDevice>()
    val capabilityFilters = ArrayList<CapabilityFilter?>()
    val deviceServices = LinkedHashMap<Class<*>, Class<*>>()

    fun addListener(listener: DiscoveryManagerListener) {
        listeners.add(listener)
    }

    fun removeListeners() {
        listeners.clear()
    }

    fun setCapabilityFilters(vararg filters: CapabilityFilter?) {
        capabilityFilters.clear()
        capabilityFilters.addAll(filters)
    }

    fun registerDeviceService(deviceService: Class<*>, discoveryProvider: Class<*>) {
        deviceServices[deviceService] = discoveryProvider
    }

    fun start() {
        devices.forEach { device -> listeners.forEach { it.onDeviceAdded(this, device) } }
    }

    fun addDevice(device: ConnectableDevice) {
        devices.add(device)
        listeners.forEach { it.onDeviceAdded(this, device) }
    }

    companion object {
        private var instance: DiscoveryManager? = null

        @JvmStatic
        fun init(context: Context) {
            if (instance == null) instance = DiscoveryManager(context.applicationContext)
        }

        /**
         * Before init this throws NullPointerException; Connect SDK throws an Error asking for
         * init to be called first.
         */
        @JvmStatic
        fun getInstance(): DiscoveryManager = instance!!
    }
}

interface DiscoveryManagerListener {
    fun onDeviceAdded(manager: DiscoveryManager, device: ConnectableDevice)
    fun onDeviceUpdated(manager: DiscoveryManager, device: ConnectableDevice)
    fun onDeviceRemoved(manager: DiscoveryManager, device: ConnectableDevice)
    fun onDiscoveryFailed(manager: DiscoveryManager, error: ServiceCommandError)
}

class CapabilityFilter(val capabilities: List<String>)
