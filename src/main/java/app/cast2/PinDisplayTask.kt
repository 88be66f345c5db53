/*
 * Runs on behalf of a FireTvRemote. Mode 0 calls setBufferSize again, which reposts this task
 * every 500 ms while connecting. Any other mode queues the PIN display request.
 */
package app.cast2

import org.json.JSONObject

class PinDisplayTask(@JvmField val remote: FireTvRemote, @JvmField val mode: Int) : Runnable {

    override fun run() {
        if (mode == 0) {
            remote.setBufferSize(1024)

            return
        }

        val host = remote.host
        val payload = obtainPayload()
        val headers = obtainHeaders(host, payload.size.toLong())
        // The request line and headers use the same format as the remote's own post requests, and
        // the content length comes from the JSON payload.
        val preamble = ("POST /v1/FireTV/pin/display HTTP/1.1\r\n"
                + headers).toByteArray()
        remote.enqueueData("pin", preamble + payload)
    }

    private fun obtainPayload(): ByteArray {
        val data = JSONObject()
        data.put("friendlyName", "Fire Stick Remote")

        return data.toString().toByteArray()
    }

    private fun obtainHeaders(host: String?, length: Long): String {
        val hostHeader = "Host: $host:8080\r\n"
        val contentHeader = "Content-Type: application/json; charset=utf-8\r\n"
        val apiKeyHeader = "x-api-key: 0987654321\r\n"
        val lengthHeader = "Content-Length: $length\r\n"
        val keepAliveHeader = "Connection: keep-alive\r\n\r\n"
        return hostHeader + contentHeader + apiKeyHeader + lengthHeader + keepAliveHeader
    }
}
