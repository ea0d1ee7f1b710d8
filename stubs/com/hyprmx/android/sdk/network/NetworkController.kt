// Stand-in for the ad SDK's network client (outside code that can't be had): a plain GET over http(s) or file: URLs.
package com.hyprmx.android.sdk.network

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class NetworkController(private val timeoutMillis: Int = 10_000) {
    /** Opens the body of [url]; throws IOException when it can't be read or the server answers with an error status. */
    fun openStream(url: String): InputStream {
        val connection = URL(url).openConnection()
        connection.connectTimeout = timeoutMillis
        connection.readTimeout = timeoutMillis
        if (connection is HttpURLConnection && connection.responseCode !in 200..299) {
            connection.disconnect()
            throw IOException("HTTP ${connection.responseCode} for $url")
        }
        return connection.getInputStream()
    }
}
