package com.bytedance.android

internal suspend fun CacheController.removeAdFromAsset(adId: String) {
    findAssetByAdId(adId)?.let { entity ->
        entity.adsToPreloadIdSet.remove(adId)
        // The asset is only deleted once no ads still reference it.
        if (entity.adsToPreloadIdSet.isEmpty()) removeAssetFromDiskAndCache(entity)
    }
}
