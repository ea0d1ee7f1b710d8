/*
 * Applies the outcome of a video download to its cache entity and decides whether to retry. A
 * playable success records length and date, resets failures and marks the entry complete; an
 * unplayable one deletes the file and counts a failure; a failure also counts one.
 * VideoCacheResultContinuation wraps this as a suspend block taking a CoroutineScope.
 */
package com.bytedance.android

import com.hyprmx.android.sdk.api.data.AssetCacheEntity
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope

// Returns true when caching should be retried, which is the case while a failed asset
// has failed at most 2 times.
internal suspend fun CacheController.processVideoDownloadResult(result: CachingState, entity: AssetCacheEntity): Boolean {
    return try {
        when (result) {
            is CachingState.Success -> {
                if (result.isPlayable) {
                    HyprMXLog.d("Video successfully cached for url: ${entity.assetUrl}")
                    entity.length = result.length
                    entity.lastCacheDate = TimeUtils.currentDate()
                    entity.assetCachingFailures = 0
                    entity.cacheComplete = true
                } else {
                    HyprMXLog.d("Video is not playable for url: ${entity.assetUrl}")
                    removeAssetFromDisk(entity.assetUrl)
                    entity.assetCachingFailures++
                }

                // Both success branches save the updated entity and never ask for a retry.
                commitAsset(entity.assetUrl, entity)
                false
            }

            is CachingState.Failure -> {
                HyprMXLog.w("Error caching video for url: ${entity.assetUrl}")
                entity.assetCachingFailures++

                if (result.shouldRetry) {
                    // Only retryable failures delete the partial file and rewrite the asset list.
                    removeAssetFromDisk(entity.assetUrl)
                    writeAssetsToDisk()
                }

                // Failure counts 1 and 2 retry; the third returns false after the assets are
                // written to disk.
                if (entity.assetCachingFailures <= 2) {
                    true
                } else {
                    writeAssetsToDisk()
                    false
                }
            }

            else -> false
        }
    } catch (e: IllegalStateException) {
        // An IllegalStateException from any step is logged and ends without a retry.
        HyprMXLog.e("Exception while putting video to disk", e)
        false
    }
}

/** Runs [processVideoDownloadResult] as a block of the cache's context; its answer says whether to retry. */
internal class VideoCacheResultContinuation(
    private val controller: CacheController,
    private val result: CachingState,
    private val entity: AssetCacheEntity
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope) = controller.processVideoDownloadResult(result, entity)
}
