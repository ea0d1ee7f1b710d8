// Stand-in for the ad SDK's public error codes (outside code that can't be had).
package com.hyprmx.android.sdk.core

enum class HyprMXErrors {
    DISPLAY_ERROR
}
