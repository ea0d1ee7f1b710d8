// Stand-in for the ad SDK's logger (outside code that can't be had): writes to the Android log.
package com.hyprmx.android.sdk.utility

import android.content.Context
import android.util.Log

object HyprMXLog {
    private const val TAG = "HyprMX"

    @Volatile
    private var allLoggingEnabled = true

    fun setAllLoggingEnabled(context: Context, enabled: Boolean) {
        allLoggingEnabled = enabled
    }

    fun d(message: String) {
        if (allLoggingEnabled) Log.d(TAG, message)
    }

    fun w(message: String) {
        if (allLoggingEnabled) Log.w(TAG, message)
    }

    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
