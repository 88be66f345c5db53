// A stand-in for Connect SDK's ConnectableDevice and its listener (Connect SDK is not served here):
// one TV with its services; connect() connects every service, which report to the listeners.
package com.connectsdk.device

import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.command.ServiceCommandError
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class ConnectableDevice(
    val ipAddress: String,
    val friendlyName: String?,
    val modelName: String?,
    val modelNumber: String?
) {
    val id: String = UUID.randomUUID().toString()
    val services = CopyOnWriteArrayList<DeviceService>()
    val listeners = CopyOnWriteArrayList<ConnectableDeviceListener>()

    val launcher: Launcher?
        get() = services.firstOrNull { it is Launcher } as Launcher?

    fun getServiceByName(name: String): DeviceService? = services.firstOrNull { it.serviceName == name }

    fun addListener(listener: ConnectableDeviceListener) {
        listeners.add(listener)
    }

    fun connect() {
        services.forEach { it.connect() }
    }
}

interface ConnectableDeviceListener {
    fun onDeviceReady(device: ConnectableDevice)
    fun onDeviceDisconnected(device: ConnectableDevice)
    fun onPairingRequired(device: ConnectableDevice, service: DeviceService, pairingType: DeviceService.PairingType)
    fun onCapabilityUpdated(device: ConnectableDevice, added: List<String>, removed: List<String>)
    fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError)
}
