// Stand-in for the ad SDK's client error reporter interface (outside code that can't be had).
package com.hyprmx.android.sdk.analytics

import com.bytedance.android.HYPRErrorType

interface ClientErrorControllerIf {
    fun sendClientError(type: HYPRErrorType, message: String, severity: Int)
}
