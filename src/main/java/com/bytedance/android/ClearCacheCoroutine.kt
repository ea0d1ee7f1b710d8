package com.bytedance.android

/** Coroutine body that clears the cache held by the given controller. */

class ClearCacheCoroutine(private val controller: PlacementRepository) {

    /** Clears the cache through the controller's cache component. */
    suspend fun clear() {
        (controller.dependencies.cacheController() as CacheController).clearCache()
    }

}
