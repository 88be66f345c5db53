// A stand-in for Connect SDK's LaunchSession (Connect SDK is not served here).
package com.connectsdk.service.sessions

import com.connectsdk.service.DeviceService

class LaunchSession {
    var appId: String? = null
    var sessionId: String? = null
    var service: DeviceService? = null
}
