/*
 * Describes one connection route: an OkHttp Address, the Proxy used to reach it and the resolved
 * socket address; equality and hashing use all three fields.
 */
package app.http

import okhttp3.Address
import java.net.InetSocketAddress
import java.net.Proxy

class Route(
    val address: Address,
    val proxy: Proxy,
    val socketAddress: InetSocketAddress
) {

    override fun equals(other: Any?): Boolean {
        return if (other is Route) {
            (other.address == address
                    && other.proxy == proxy
                    && other.socketAddress == socketAddress)
        } else
            false
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    /**
     * Only the socket address is printed, so unequal routes can print alike.
     */
    override fun toString() = "Route{$socketAddress}"
}
