// A stand-in for Connect SDK's ResponseListener (Connect SDK is not served here).
package com.connectsdk.service.capability.listeners

import com.connectsdk.service.command.ServiceCommandError

interface ResponseListener<T> {
    fun onSuccess(obj: T)
    fun onError(error: ServiceCommandError)
}
