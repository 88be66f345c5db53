// Stand-ins for Connect SDK's lgcast ConnectionManager and its error type (Connect SDK isn't served):
// the screen-cast connection hands set-parameter messages and errors to its listener, as the copied
// runnables in app.core.TaskRunnable (modes 6 and 7) post them.
package com.connectsdk.service.webos.lgcast.common.connection

import org.json.JSONObject

enum class ConnectionManagerError { CONNECTION_FAILED, CONNECTION_CLOSED }

class ConnectionManager(private val listener: Listener) {
    interface Listener {
        fun onSetParameter(parameter: JSONObject, extra: JSONObject?)
        fun onError(error: ConnectionManagerError, message: String?)
    }

    companion object {
        @JvmStatic fun sendSetParameter(manager: ConnectionManager, parameter: JSONObject, extra: JSONObject?) =
            manager.listener.onSetParameter(parameter, extra)

        @JvmStatic fun notifyError(manager: ConnectionManager, error: ConnectionManagerError, message: String?) =
            manager.listener.onError(error, message)
    }
}
