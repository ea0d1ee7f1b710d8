/*
 * Removes an ad id from the asset that preloads it and deletes the asset from disk and cache once
 * no ads still need it.
 */
package com.bytedance.android

import kotlinx.coroutines.CoroutineScope

internal suspend fun CacheController.removeAdFromAsset(adId: String) {
    // An ad id with no matching asset changes nothing.
    findAssetByAdId(adId)?.let { entity ->
        entity.adsToPreloadIdSet.remove(adId)
        if (entity.adsToPreloadIdSet.isEmpty()) removeAssetFromDiskAndCache(entity)
    }
}

/** Runs [removeAdFromAsset] for [adId] as a block of the cache's context. */
internal class RemoveAdFromAssetContinuation(private val controller: CacheController, private val adId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = controller.removeAdFromAsset(adId)
}
