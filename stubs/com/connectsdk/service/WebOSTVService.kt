// A stand-in for Connect SDK's webOS TV service (Connect SDK is not served here). It speaks the
// TV's JSON requests over a WebSocket (OkHttp): register, then requests and subscriptions answered
// by id; keys, clicks and moves go over the pointer input socket that the TV names.
package com.connectsdk.service

import com.connectsdk.core.TextInputStatusInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommand
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.command.ServiceCommandProcessor
import com.connectsdk.service.sessions.LaunchSession
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class WebOSTVService @JvmOverloads constructor(val device: ConnectableDevice, val port: Int = 3000) :
    DeviceService("webOS TV"), Launcher, TextInputControl, ServiceCommandProcessor {
    private val client = OkHttpClient()
    private var socket: WebSocket? = null
    private var pointer: WebSocket? = null
    private val pointerQueue = ArrayList<String>()
    private val commands = HashMap<String, ServiceCommand<*>>()
    private var nextId = 0
    private var clientKey: String? = null

    init {
        device.services.add(this)
    }

    override fun connect() {
        val request = Request.Builder().url("ws://${device.ipAddress}:$port/").build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                val payload = JSONObject().put("pairingType", "PROMPT").putOpt("client-key", clientKey)
                webSocket.send(JSONObject().put("type", "register").put("id", "register").put("payload", payload).toString())
            }

            override fun onMessage(webSocket: WebSocket, text: String) = receive(JSONObject(text))

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                socket = null
                device.listeners.forEach { it.onConnectionFailed(device, ServiceCommandError(t.message)) }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                socket = null
                device.listeners.forEach { it.onDeviceDisconnected(device) }
            }
        })
    }

    private fun receive(message: JSONObject) {
        val payload = message.optJSONObject("payload")
        if (message.optString("type") == "registered") {
            clientKey = payload?.optString("client-key")
            device.listeners.forEach { it.onDeviceReady(device) }
            return
        }
        if (message.optString("id") == "register") {
            device.listeners.forEach { it.onPairingRequired(device, this, PairingType.FIRST_SCREEN) }
            return
        }
        val command = synchronized(commands) {
            val id = message.optString("id")
            if (commands[id]?.subscription == true) commands[id] else commands.remove(id)
        } ?: return
        @Suppress("UNCHECKED_CAST")
        val listener = command.listener as ResponseListener<Any?>?
        if (message.optString("type") == "error") {
            listener?.onError(ServiceCommandError(message.optString("error")))
        } else {
            listener?.onSuccess(payload)
        }
    }

    override fun sendCommand(command: ServiceCommand<*>) {
        val id = synchronized(commands) { (++nextId).toString().also { commands[it] = command } }
        val message = JSONObject().put("type", if (command.subscription) "subscribe" else "request")
            .put("id", id).put("uri", command.target).putOpt("payload", command.payload)
        if (socket?.send(message.toString()) != true) {
            synchronized(commands) { commands.remove(id) }
            command.listener?.onError(ServiceCommandError("not connected"))
        }
    }

    override fun launchApp(appId: String, listener: Launcher.AppLaunchListener?) {
        ServiceCommand(this, "ssap://system.launcher/launch", JSONObject().put("id", appId), true, object : ResponseListener<Any?> {
            override fun onSuccess(obj: Any?) {
                val session = LaunchSession()
                session.appId = appId
                session.sessionId = (obj as JSONObject?)?.optString("sessionId")
                session.service = this@WebOSTVService
                listener?.onSuccess(session)
            }

            override fun onError(error: ServiceCommandError) {
                listener?.onError(error)
            }
        }).send()
    }

    override fun closeApp(launchSession: LaunchSession, listener: ResponseListener<Any?>?) {
        val payload = JSONObject().put("id", launchSession.appId).putOpt("sessionId", launchSession.sessionId)
        ServiceCommand(this, "ssap://system.launcher/close", payload, true, listener).send()
    }

    override fun subscribeTextInputStatus(listener: TextInputControl.TextInputStatusListener) {
        val command = ServiceCommand(this, "ssap://com.webos.service.ime/registerRemoteKeyboard", null, true, object : ResponseListener<Any?> {
            override fun onSuccess(obj: Any?) {
                val focused = (obj as JSONObject?)?.optJSONObject("currentWidget")?.optBoolean("focus") == true
                listener.onSuccess(TextInputStatusInfo(focused))
            }

            override fun onError(error: ServiceCommandError) {
                listener.onError(error)
            }
        })
        command.subscription = true
        command.send()
    }

    // As in the library's keyboard queue, "ENTER" and "DELETE" are commands, not text.
    override fun sendText(text: String) {
        when (text) {
            "ENTER" -> ServiceCommand<Any?>(this, "ssap://com.webos.service.ime/sendEnterKey", null, true, null).send()
            "DELETE" -> ServiceCommand<Any?>(this, "ssap://com.webos.service.ime/deleteCharacters", JSONObject().put("count", 1), true, null).send()
            else -> {
                val payload = JSONObject().put("text", text).put("replace", 0)
                ServiceCommand<Any?>(this, "ssap://com.webos.service.ime/insertText", payload, true, null).send()
            }
        }
    }

    fun sendSpecialKey(key: String, listener: ResponseListener<Any?>?) {
        sendPointer("type:button\nname:$key\n\n")
        listener?.onSuccess(null)
    }

    fun click() = sendPointer("type:click\n\n")

    fun move(dx: Double, dy: Double) = sendPointer("type:move\ndx:$dx\ndy:$dy\ndown:0\n\n")

    // Messages wait in the queue until the TV has named the pointer socket and it is opened.
    private fun sendPointer(message: String) {
        synchronized(pointerQueue) {
            pointer?.let { it.send(message); return }
            pointerQueue.add(message)
            if (pointerQueue.size > 1) return
        }
        val uri = "ssap://com.webos.service.networkinput/getPointerInputSocket"
        ServiceCommand(this, uri, null, true, object : ResponseListener<Any?> {
            override fun onSuccess(obj: Any?) {
                val request = Request.Builder().url((obj as JSONObject).getString("socketPath")).build()
                val webSocket = client.newWebSocket(request, object : WebSocketListener() {})
                synchronized(pointerQueue) {
                    pointerQueue.forEach { webSocket.send(it) }
                    pointerQueue.clear()
                    pointer = webSocket
                }
            }

            override fun onError(error: ServiceCommandError) {
                synchronized(pointerQueue) { pointerQueue.clear() }
            }
        }).send()
    }
}
