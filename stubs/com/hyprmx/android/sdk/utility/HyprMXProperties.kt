// Stand-in for the ad SDK's properties (outside code that can't be had): the ad server's base URL is a setting, on this machine by default.
package com.hyprmx.android.sdk.utility

object HyprMXProperties {
    var baseUrl: String = System.getProperty("hyprmx.baseUrl") ?: "http://127.0.0.1:8080"
}
