package com.bytedance.android

import android.content.Context
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.network.NetworkController
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/** Fetches assets through the network controller into the disk cache. */
internal class AssetDownloader(
    private val appContext: Context,
    private val clientErrorController: ClientErrorControllerIf,
    private val networkController: NetworkController,
    private val diskLruCacheHelper: DiskLruCacheHelper,
    private val scope: CoroutineScope
) {
    /** Downloads [url] under its encoded key; a cancelled download stops between two reads and keeps nothing. */
    suspend fun download(url: String): CachingState = withContext(Dispatchers.IO) {
        // Hashing lets any URL, however long or odd, serve as a disk cache key.
        val key = AssetKeys.encode(url)
        try {
            // use closes the network stream even when the write to the cache throws.
            val length = networkController.openStream(url).use { input ->
                diskLruCacheHelper.put(key) { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        // Cancellation throws here and is not an IOException, so it passes the
                        // catch; put then aborts the edit.
                        ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            // Sniffs the header only after the commit, so it reads the stored file rather than the
            // network stream.
            CachingState.Success(isPlayable(key), length)
        } catch (e: IOException) {
            val error = "Error downloading $url: $e"
            HyprMXLog.e(error)
            clientErrorController.sendClientError(HYPRErrorType.HYPRErrorTypeNetworkRequestFailed, error, 3)
            // Every IOException counts as retryable, whatever its cause.
            CachingState.Failure(shouldRetry = true)
        }
    }

    /** A video container the player reads: ISO media (MP4, 3GP, MOV: "ftyp" at byte 4) or Matroska/WebM (EBML header). */
    private fun isPlayable(key: String): Boolean {
        val header = ByteArray(8)
        // Nothing stored reads as not playable; use closes the cache stream.
        val read = diskLruCacheHelper.read(key)?.use { it.read(header) } ?: return false
        // One read giving fewer than 8 bytes also counts as not playable.
        if (read < 8) return false
        return String(header, 4, 4, Charsets.US_ASCII) == "ftyp" ||
            (header[0] == 0x1A.toByte() && header[1] == 0x45.toByte() && header[2] == 0xDF.toByte() && header[3] == 0xA3.toByte())
    }
}
