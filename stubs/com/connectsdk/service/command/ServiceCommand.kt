// A stand-in for Connect SDK's ServiceCommand, its processor and ServiceCommandError (Connect SDK
// is not served here): send() hands the command to its service.
package com.connectsdk.service.command

import com.connectsdk.service.capability.listeners.ResponseListener

open class ServiceCommand<T>(
    val processor: ServiceCommandProcessor?,
    val target: String,
    val payload: Any?,
    val isWebOS: Boolean,
    val listener: ResponseListener<T>?
) {
    var subscription = false

    fun send() {
        processor?.sendCommand(this)
    }
}

interface ServiceCommandProcessor {
    fun sendCommand(command: ServiceCommand<*>)
}

class ServiceCommandError @JvmOverloads constructor(message: String?, val code: Int = 0) : Error(message)
