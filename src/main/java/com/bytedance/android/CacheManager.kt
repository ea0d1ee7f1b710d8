/*
 * Declares a cache of ads and assets. Entries are committed, looked up and removed by ad id or
 * asset URL, and journals on disk are written and parsed back into maps. Most operations suspend;
 * getAdCacheEntity, getAdCacheMap, findAssetByAdId, the two populate methods,
 * setCacheStateToMemory and close do not.
 */
package com.bytedance.android

import com.hyprmx.android.sdk.api.data.AdCacheEntity
import com.hyprmx.android.sdk.api.data.AssetCacheEntity
import org.json.JSONObject

/** A cache of ads and of their assets, kept in journals on disk. */
interface CacheManager {
    suspend fun initialize()
    suspend fun writeJournalFile(fileName: String, string: String)
    suspend fun commitAd(adId: String, adCacheEntity: AdCacheEntity)
    suspend fun removeAd(adId: String)
    /**
     * Nullable, unlike getAssetCacheEntity, whose return type is non-null.
     */
    fun findAssetByAdId(adId: String): AssetCacheEntity?
    suspend fun setAssetIncomplete(assetUrl: String)
    suspend fun commitAsset(assetUrl: String, assetCacheEntity: AssetCacheEntity)
    suspend fun writeAdsToDisk()
    fun populateAdCacheJournal(jsonObject: JSONObject): MutableMap<String, AdCacheEntity>
    suspend fun getAssetCacheEntity(url: String): AssetCacheEntity
    fun getAdCacheEntity(adId: String): AdCacheEntity
    fun getAdCacheMap(): Map<String, AdCacheEntity>
    suspend fun removeAssetFromDisk(assetUrl: String)
    suspend fun writeAssetsToDisk()
    fun populateAssetCacheJournal(jsonObject: JSONObject): MutableMap<String, AssetCacheEntity>
    /**
     * Takes maps of the types the two populate methods return.
     */
    fun setCacheStateToMemory(adCache: Map<String, AdCacheEntity>, assetCache: Map<String, AssetCacheEntity>)
    suspend fun clearCache(): Boolean
    suspend fun cancelDownloads(assetUrl: String? = null)
    fun close()
}
