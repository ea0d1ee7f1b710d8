// Stand-in for the ad SDK's cached-asset record (outside code that can't be had): one asset's state, kept in the asset journal as JSON.
package com.hyprmx.android.sdk.api.data

import com.bytedance.android.CacheManager
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class AssetCacheEntity(val assetUrl: String) {
    val adsToPreloadIdSet: MutableSet<String> = mutableSetOf()
    var length = 0L
    var lastCacheDate: Date? = null
    var assetCachingFailures = 0
    var cacheComplete = false

    companion object {
        /** Serializes [entity] to its journal string. */
        fun a(entity: AssetCacheEntity): String = JSONObject()
            .put("assetUrl", entity.assetUrl)
            .put("adsToPreloadIdSet", JSONArray(entity.adsToPreloadIdSet.toList()))
            .put("length", entity.length)
            .put("lastCacheDate", entity.lastCacheDate?.time ?: JSONObject.NULL)
            .put("assetCachingFailures", entity.assetCachingFailures)
            .put("cacheComplete", entity.cacheComplete)
            .toString()

        fun deserialize(jsonString: String, cacheManager: CacheManager): AssetCacheEntity {
            val json = JSONObject(jsonString)
            return AssetCacheEntity(json.getString("assetUrl")).apply {
                val ads = json.optJSONArray("adsToPreloadIdSet") ?: JSONArray()
                for (i in 0 until ads.length()) adsToPreloadIdSet.add(ads.getString(i))
                length = json.optLong("length")
                lastCacheDate = if (json.isNull("lastCacheDate")) null else Date(json.getLong("lastCacheDate"))
                assetCachingFailures = json.optInt("assetCachingFailures")
                cacheComplete = json.optBoolean("cacheComplete")
            }
        }
    }
}
