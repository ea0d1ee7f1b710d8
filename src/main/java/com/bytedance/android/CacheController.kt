/*
 * Keeps ad entities (keyed by ad id) and asset entities (keyed by encoded asset URL) in memory,
 * and mirrors each map into a JSON journal written through a CacheSerializer. Asset files are
 * handled through a disk LRU helper. initialize must run first: it opens that helper, loads both
 * journals, replaces the in-memory state and then drops assets that no ad references. Every
 * mutation updates a map and then rewrites the whole matching journal. Downloads are tracked per
 * raw asset URL, so they can be cancelled one at a time or all together through supervisorJob.
 */
package com.bytedance.android

import android.content.Context
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.api.data.AdCacheEntity
import com.hyprmx.android.sdk.api.data.AssetCacheEntity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.network.NetworkController
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Work inside this class runs in a coroutineContext built from scope plus ScopeFactory.childScope
 * over supervisorJob and Dispatchers.IO. Unqualified coroutineContext in member suspend functions
 * resolves to that combined context, not the caller's.
 */
class CacheController(
  private val clientErrorController: ClientErrorControllerIf,
  internal val appContext: Context,
  private val networkController: NetworkController,
  private val diskLruCacheHelper: DiskLruCacheHelper = DiskLruCacheHelperImpl(appContext),
  internal val adCacheSerializer: CacheSerializer = JournalSerializer("hyprmx_cache_journal_internal_vast", clientErrorController),
  internal val assetCacheSerializer: CacheSerializer = JournalSerializer("hyprmx_cache_journal_internal_asset", clientErrorController),
  private val scope: CoroutineScope,
  private val assert: ThreadAssert,
  private val supervisorJob: Job = SupervisorJob()
) : CacheManager, CoroutineScope by scope + ScopeFactory.childScope(
  scope, supervisorJob + Dispatchers.IO
) {

  /**
   * Shares the same diskLruCacheHelper that removal and clearCache operate on.
   */
  private val assetDownloader = AssetDownloader(appContext, clientErrorController, networkController, diskLruCacheHelper, scope)

  private val cacheMutex = Mutex()

  /**
   * Keyed by raw asset URL, unlike internalAssetCacheMap. An entry is removed on completion only
   * if it still maps to that same job, so a newer download for the same URL keeps its entry.
   */
  private val downloadJobs = ConcurrentHashMap<String, Job>()

  /**
   * Concurrent maps, because main-thread calls and IO-context calls both touch them.
   */
  private val internalAdCacheMap: ConcurrentMap<String, AdCacheEntity> = ConcurrentHashMap()

  private val internalAssetCacheMap: ConcurrentMap<String, AssetCacheEntity> = ConcurrentHashMap()

  /**
   * Order matters. The disk helper is opened before any load, and cleanupUnreferencedAssets must
   * follow setCacheStateToMemory because it scans the freshly loaded asset map.
   * setCacheStateToMemory asserts the main thread, so the caller must be on it.
   */
  override suspend fun initialize() {
    diskLruCacheHelper.open()

    val adCacheMap = withContext(coroutineContext, LoadAdCacheEntries(this))

    val assetCacheMap = withContext(coroutineContext, LoadAssetCacheEntries(this))

    setCacheStateToMemory(adCacheMap, assetCacheMap)
    cleanupUnreferencedAssets()
  }

  /**
   * coroutineScope waits for the launched child, so this returns only after the write ends. The
   * write's success flag is ignored.
   */
  override suspend fun writeJournalFile(fileName: String, string: String) {
    coroutineScope {
      launch {
        JournalSerializer(fileName, clientErrorController).write(appContext, string)
      }
    }
  }

  /**
   * Main-thread only. Each commit rewrites the entire ad journal, not just this entry.
   */
  override suspend fun commitAd(adId: String, adCacheEntity: AdCacheEntity) {
    assert.runningOnMainThread()
    internalAdCacheMap[adId] = adCacheEntity

    writeAdsToDisk()
  }

  /**
   * RemoveAdFromAssetContinuation runs before the journals are rewritten, so the asset journal
   * reflects its changes. Assets are written first, then ads.
   */
  override suspend fun removeAd(adId: String) = withContext(Dispatchers.IO) {
    HyprMXLog.d("remove ad with id $adId")
    internalAdCacheMap.remove(adId)

    withContext(this@CacheController.coroutineContext, RemoveAdFromAssetContinuation(this@CacheController, adId))

    writeAssetsToDisk()
    writeAdsToDisk()
  }

  /**
   * Linear scan over all assets. Returns null when no asset lists the ad; if several do, map
   * iteration order decides.
   */
  override fun findAssetByAdId(adId: String): AssetCacheEntity? {
    val assetCacheEntity = internalAssetCacheMap.values.firstOrNull { entry ->
      entry.adsToPreloadIdSet.contains(adId)
    }

    return assetCacheEntity
  }

  /**
   * An unknown URL is a no-op and triggers no journal write.
   */
  override suspend fun setAssetIncomplete(assetUrl: String) {
    internalAssetCacheMap[AssetKeys.encode(assetUrl)]?.let {
      it.cacheComplete = false
      writeAssetsToDisk()
    }
  }

  override suspend fun commitAsset(assetUrl: String, assetCacheEntity: AssetCacheEntity) = withContext(Dispatchers.IO) {
    internalAssetCacheMap[encodeKey(assetUrl)] = assetCacheEntity

    writeAssetsToDisk()
  }

  /**
   * Each entity is stored as a JSON string value under its ad id, e.g. {"ad1":"<entity json>"},
   * which populateAdCacheJournal reads back with getString.
   */
  override suspend fun writeAdsToDisk() {
    withContext(coroutineContext) {
      val json = JSONObject()
      for ((adID, adCacheEntity) in internalAdCacheMap) {
        json.put(adID, adCacheEntity.toJSONString())
      }

      val adCacheJournalString = json.toString()
      // Holds because the surrounding withContext uses the class context, whose dispatcher is IO.
      assert.runningOnBackgroundThread()

      val wasAdCacheSavedSuccessfullyToDisk = adCacheSerializer.write(appContext, adCacheJournalString)
      if (wasAdCacheSavedSuccessfullyToDisk) {
        HyprMXLog.d("Cache Journal saved to file")
      } else {
        val error = "There was an error saving the Ad cache journal"
        HyprMXLog.e(error)
        clientErrorController.sendClientError(
          ErrorCode.HYPRErrorTypeCacheJournal,
          error,
          4
        )
      }
    }
  }

  /**
   * Inverse of writeAdsToDisk. An empty journal object yields an empty map.
   */
  override fun populateAdCacheJournal(jsonObject: JSONObject): MutableMap<String, AdCacheEntity> {
    HyprMXLog.d("populateAdCacheJournal: $jsonObject")

    val deserializedMap = mutableMapOf<String, AdCacheEntity>()
    val keysIterator = jsonObject.keys()
    while (keysIterator.hasNext()) {
      val key = keysIterator.next()
      val adCacheEntityString = jsonObject.getString(key)
      val adCacheEntity = AdCacheEntity.deserialize(adCacheEntityString, this)
      deserializedMap[key] = adCacheEntity
    }
    return deserializedMap
  }

  /**
   * A miss returns a fresh entity that is not stored; it only persists once passed to commitAsset.
   */
  override suspend fun getAssetCacheEntity(url: String): AssetCacheEntity {
    val cacheEntity = internalAssetCacheMap[encodeKey(url)]
    return cacheEntity ?: AssetCacheEntity(url)
  }

  /**
   * Same as getAssetCacheEntity: a miss builds an unstored entity.
   */
  override fun getAdCacheEntity(adId: String): AdCacheEntity {
    val adCacheEntity = internalAdCacheMap[adId]
    return adCacheEntity ?: AdCacheEntity(adId, this)
  }

  /**
   * Collections.unmodifiableMap returns a read-only view, not a copy, so later changes to the map
   * show through.
   */
  override fun getAdCacheMap(): Map<String, AdCacheEntity> {
    assert.runningOnMainThread()
    return Collections.unmodifiableMap(internalAdCacheMap)
  }

  override suspend fun removeAssetFromDisk(assetUrl: String) = withContext(coroutineContext) {
    removeAssetFromDiskByAssetKey(AssetKeys.encode(assetUrl))
  }

  /**
   * Failure to remove is logged and reported, not thrown.
   */
  suspend fun removeAssetFromDiskByAssetKey(assetKey: String) = withContext(coroutineContext) {
    HyprMXLog.d("Removing asset from disk with key: $assetKey")

    if (!diskLruCacheHelper.remove(assetKey)) {
      val error = "There was an error removing the asset with assetKey: $assetKey"
      HyprMXLog.e(error)
      clientErrorController.sendClientError(
        ErrorCode.HYPRErrorTypeCacheJournal,
        error,
        4
      )
    }
  }

  /**
   * Rewrites the full asset journal with two-space indentation, storing AssetCacheEntity.a of each
   * entry under its encoded URL.
   */
  override suspend fun writeAssetsToDisk() = withContext(coroutineContext) {
    val assetCacheJournal = JSONObject()
    for ((encodedUrl, value) in internalAssetCacheMap) {
      assetCacheJournal.put(encodedUrl, AssetCacheEntity.a(value))
    }
    val assetCacheString = assetCacheJournal.toString(2)

    HyprMXLog.d("writing the following to asset cache\n        |$assetCacheString\n      ".trimMargin())
    val wasAssetCacheSavedSuccessfullyToDisk = assetCacheSerializer.write(appContext, assetCacheString)
    if (wasAssetCacheSavedSuccessfullyToDisk) {
      HyprMXLog.d("Cache Journal saved to file")
    } else {
      val error = "There was an error saving the Asset cache journal"
      HyprMXLog.e(error)
      clientErrorController.sendClientError(
        ErrorCode.HYPRErrorTypeCacheJournal,
        error,
        4
      )
    }
  }

  /**
   * filter builds a list first, so removals do not disturb iteration of the live map. Each removal
   * rewrites the journal, so three unreferenced assets mean three writes.
   */
  suspend fun cleanupUnreferencedAssets() = withContext(Dispatchers.IO) {
    internalAssetCacheMap.values
      .filter { assetCacheEntity -> assetCacheEntity.adsToPreloadIdSet.isEmpty() }
      .forEach {
        removeAssetFromDiskAndCache(it)
      }
  }

  /**
   * The disk file goes first, then the map entry, then the journal reflecting the removal.
   */
  suspend fun removeAssetFromDiskAndCache(assetCacheEntity: AssetCacheEntity) = withContext(coroutineContext) {
    removeAssetFromDisk(assetCacheEntity.assetUrl)
    internalAssetCacheMap.remove(AssetKeys.encode(assetCacheEntity.assetUrl))
    writeAssetsToDisk()
  }

  /**
   * An already-complete asset returns at once without registering a job.
   */
  suspend fun startVideoDownload(assetCacheEntity: AssetCacheEntity) {
    withContext(coroutineContext) {
      if (assetCacheEntity.cacheComplete) {
        return@withContext
      }
      // Inside the withContext block, coroutineContext is that block's own context, so this is the
      // block's job. cancelDownloads(url) cancels exactly this download.
      val job = coroutineContext.job
      downloadJobs[assetCacheEntity.assetUrl] = job
      job.invokeOnCompletion { downloadJobs.remove(assetCacheEntity.assetUrl, job) }

      val cacheDownloadResult = assetDownloader.download(assetCacheEntity.assetUrl)

      // The download result is handed to VideoCacheResultContinuation in the class context.
      withContext(this@CacheController.coroutineContext, VideoCacheResultContinuation(this@CacheController, cacheDownloadResult, assetCacheEntity))
    }
  }

  override fun populateAssetCacheJournal(jsonObject: JSONObject): MutableMap<String, AssetCacheEntity> {
    HyprMXLog.d("populateAssetCacheJournal: $jsonObject")
    val deserializedMap = mutableMapOf<String, AssetCacheEntity>()
    val keysIterator = jsonObject.keys()
    while (keysIterator.hasNext()) {
      val key = keysIterator.next()
      val assetCacheEntityString = jsonObject.getString(key)
      deserializedMap[key] = AssetCacheEntity.deserialize(assetCacheEntityString, this)
    }
    return deserializedMap
  }

  /**
   * Main-thread only. Both maps are replaced wholesale, not merged.
   */
  override fun setCacheStateToMemory(adCache: Map<String, AdCacheEntity>, assetCache: Map<String, AssetCacheEntity>) {
    assert.runningOnMainThread()
    HyprMXLog.d("setCacheStateToMemory")
    internalAdCacheMap.clear()
    internalAdCacheMap.putAll(adCache)
    internalAssetCacheMap.clear()
    internalAssetCacheMap.putAll(assetCache)
  }

  /**
   * Downloads are cancelled first. Then the maps are emptied and the empty journals are written,
   * before the LRU store is cleared and the journal files are deleted.
   */
  override suspend fun clearCache(): Boolean = withContext(Dispatchers.IO) {
    HyprMXLog.d("clearCache")
    cancelDownloads()
    internalAdCacheMap.clear()
    internalAssetCacheMap.clear()
    writeAdsToDisk()
    writeAssetsToDisk()

    val didCacheClear = diskLruCacheHelper.clearAll()
    if (!adCacheSerializer.delete(appContext)) {
      HyprMXLog.e("Error deleting file in internal storage")
    }
    if (!assetCacheSerializer.delete(appContext)) {
      HyprMXLog.e("Error deleting file in internal storage")
    }

    // Only the LRU clear decides the result; journal delete failures are just logged.
    return@withContext didCacheClear
  }

  /**
   * A null URL cancels every child of supervisorJob. A URL cancels only its tracked job, and an
   * untracked URL is a no-op.
   */
  override suspend fun cancelDownloads(assetUrl: String?) {
    if (assetUrl == null) {
      HyprMXLog.d("cancelDownloads()")
      HyprMXLog.d("Jobs being cancelled:")
      supervisorJob.children.forEach {
        HyprMXLog.d("$it")
      }
      supervisorJob.cancelChildren()
    } else {
      downloadJobs[assetUrl]?.cancel()
    }
  }

  /**
   * Closes only the disk helper; running jobs are left alone.
   */
  override fun close() {
    diskLruCacheHelper.close()
  }

  companion object {
    // Key under which an asset URL is stored in the asset cache map.
    fun encodeKey(url: String): String = AssetKeys.encode(url)
  }
}
