// Stand-in for the ad SDK's request parameter collector interface (outside code that can't be had).
package com.hyprmx.android.sdk.model

import org.json.JSONObject

interface ParameterCollectorIf {
    fun getParameters(): JSONObject
}
