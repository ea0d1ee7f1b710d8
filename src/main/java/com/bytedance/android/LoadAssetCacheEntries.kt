package com.bytedance.android

import android.content.Context
import com.hyprmx.android.sdk.api.data.AssetCacheEntity
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException
import org.json.JSONObject

/** Reads the asset journal back into a map of assets by encoded URL. */
internal class LoadAssetCacheEntries(private val controller: CacheController) : suspend (CoroutineScope) -> Map<String, AssetCacheEntity> {
    /**
     * Same steps as the ad loader but with the asset serializer; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope): Map<String, AssetCacheEntity> =
        controller.populateAssetCacheJournal(readJournal(controller.appContext, controller.assetCacheSerializer))
}

/** The journal as JSON; an absent or unreadable journal is empty. */
internal fun readJournal(context: Context, serializer: CacheSerializer): JSONObject = try {
    // A null read means there is no journal, and it parses as an empty object.
    JSONObject(serializer.read(context) ?: "{}")
} catch (e: JSONException) {
    // Bad JSON is logged and replaced rather than thrown, so a corrupt journal never stops the
    // load.
    HyprMXLog.e("Cache journal is not valid JSON, starting empty", e)
    JSONObject()
}
