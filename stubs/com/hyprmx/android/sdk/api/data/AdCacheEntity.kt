// Stand-in for the ad SDK's cached-ad record (outside code that can't be had): an ad id kept in the ad journal as JSON.
package com.hyprmx.android.sdk.api.data

import com.bytedance.android.CacheManager
import org.json.JSONObject

class AdCacheEntity(val adId: String, val cacheManager: CacheManager) {
    fun toJSONString(): String = JSONObject().put("adId", adId).toString()

    companion object {
        fun deserialize(jsonString: String, cacheManager: CacheManager) =
            AdCacheEntity(JSONObject(jsonString).getString("adId"), cacheManager)
    }
}
