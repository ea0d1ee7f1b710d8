/*
 * Keeps each asset as a one-value DiskLruCache entry in hyprmx_asset_cache under filesDir, capped
 * at MAX_SIZE. Until open runs, put and read throw IOException through opened(), and remove
 * returns false. open, clearAll and close are synchronized on the instance; put, read and remove
 * are not.
 */
package com.bytedance.android

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** Keeps the assets in a DiskLruCache under the context's files dir. */
class DiskLruCacheHelperImpl(context: Context) : DiskLruCacheHelper {
    private val directory = File(context.filesDir, "hyprmx_asset_cache")
    private var cache: DiskLruCache? = null

    @Synchronized
    override fun open() {
        // A closed cache is reopened, because close keeps the reference.
        if (cache?.isClosed == false) return
        cache = DiskLruCache.open(directory, 1, 1, MAX_SIZE)
    }

    private fun opened(): DiskLruCache = cache ?: throw IOException("Disk cache is not open")

    override fun put(key: String, write: (OutputStream) -> Unit): Long {
        // DiskLruCache gives no editor while another edit of the key is open.
        val editor = opened().edit(key) ?: throw IOException("Asset $key is being written already")
        try {
            editor.newOutputStream(0).use(write)
            editor.commit()
        } finally {
            // After commit this does nothing; when write threw, it drops the partial value.
            editor.abortUnlessCommitted()
        }
        return opened().get(key)?.use { it.getLength(0) } ?: 0
    }

    override fun read(key: String): InputStream? = opened().get(key)?.getInputStream(0)

    override fun remove(key: String) = try {
        opened().remove(key)
        true
    } catch (e: IOException) {
        HyprMXLog.e("Error removing $key from the disk cache", e)
        false
    }

    @Synchronized
    override fun clearAll() = try {
        opened().delete()
        cache = DiskLruCache.open(directory, 1, 1, MAX_SIZE)
        true
    } catch (e: IOException) {
        HyprMXLog.e("Error clearing the disk cache", e)
        false
    }

    @Synchronized
    override fun close() {
        cache?.close()
    }

    private companion object {
        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes.
         */
        const val MAX_SIZE = 100L * 1024 * 1024
    }
}
