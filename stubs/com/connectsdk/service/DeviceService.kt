// A stand-in for Connect SDK's DeviceService (Connect SDK is not served here): one service of a
// device, named as discovery names it ("webOS TV", "DIAL").
package com.connectsdk.service

open class DeviceService(val serviceName: String) {
    open fun connect() {}

    open fun sendPairingKey(pairingKey: String?) {}

    enum class PairingType { NONE, FIRST_SCREEN, PIN_CODE }
}
