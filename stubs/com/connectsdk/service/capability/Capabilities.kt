// A stand-in for Connect SDK's Launcher and TextInputControl capabilities (Connect SDK is not
// served here); their listeners take the result as Object, as the app's listeners read it.
package com.connectsdk.service.capability

import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.sessions.LaunchSession

interface Launcher {
    fun launchApp(appId: String, listener: AppLaunchListener?)
    fun closeApp(launchSession: LaunchSession, listener: ResponseListener<Any?>?)

    interface AppLaunchListener : ResponseListener<Any?>
}

interface TextInputControl {
    fun subscribeTextInputStatus(listener: TextInputStatusListener)
    fun sendText(text: String)

    interface TextInputStatusListener : ResponseListener<Any?>
}
