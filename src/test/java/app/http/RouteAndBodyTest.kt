package app.http

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import javax.net.SocketFactory
import okhttp3.Address
import okhttp3.Authenticator
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RouteAndBodyTest {
    @Test
    fun routeEqualityAndBodyCharsetAndLength() {
        val address = Address("tv.local", 8009, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
            Authenticator.NONE, null, listOf(Protocol.HTTP_1_1), listOf(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault())
        val socketAddress = InetSocketAddress.createUnresolved("tv.local", 8009)
        val route = Route(address, Proxy.NO_PROXY, socketAddress)
        // Routes with equal address, proxy and socket address are equal and hash alike; a
        // different port breaks equality.
        assertEquals(route, Route(address, Proxy.NO_PROXY, socketAddress))
        assertEquals(route.hashCode(), Route(address, Proxy.NO_PROXY, socketAddress).hashCode())
        assertNotEquals(route, Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("tv.local", 8008)))

        // A media type without a charset gets utf-8 added; "é" takes two bytes there, so "héllo"
        // is 6 bytes.
        val utf8 = TextRequestBody.fromString("text/plain".toMediaType(), "héllo")
        assertEquals("text/plain; charset=utf-8", utf8.contentType.toString())
        assertEquals(6, utf8.contentLength)
        val latin = TextRequestBody.fromString("text/plain; charset=ISO-8859-1".toMediaType(), "héllo")
        // A declared ISO-8859-1 charset is kept: one byte per character, 5 in all.
        assertEquals(5, latin.contentLength)
        assertArrayEquals("héllo".toByteArray(Charsets.ISO_8859_1), latin.content)
        // With no media type the text is still encoded as UTF-8, so "é" is 2 bytes.
        val untyped = TextRequestBody.fromString(null, "é")
        assertNull(untyped.contentType)
        assertEquals(2, untyped.contentLength)
    }
}
