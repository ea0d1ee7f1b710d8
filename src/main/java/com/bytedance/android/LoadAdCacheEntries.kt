package com.bytedance.android

import com.hyprmx.android.sdk.api.data.AdCacheEntity
import kotlinx.coroutines.CoroutineScope

/** Reads the ad journal back into a map of ads by id. */
internal class LoadAdCacheEntries(private val controller: CacheController) : suspend (CoroutineScope) -> Map<String, AdCacheEntity> {
    /**
     * The whole journal is read first; an unreadable one populates the ad cache from an empty
     * object.
     */
    override suspend fun invoke(scope: CoroutineScope): Map<String, AdCacheEntity> =
        controller.populateAdCacheJournal(readJournal(controller.appContext, controller.adCacheSerializer))
}
