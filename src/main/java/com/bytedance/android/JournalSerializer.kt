/*
 * Stores one journal as the file fileName in filesDir, with write, read and delete synchronized on
 * the instance. A missing file reads as null without any report; a read IOException is logged and
 * sent as a cache-journal client error.
 */
package com.bytedance.android

import android.content.Context
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File
import java.io.IOException

class JournalSerializer(private val fileName: String, private val clientErrorController: ClientErrorControllerIf) : CacheSerializer {
    private fun file(context: Context) = File(context.filesDir, fileName)

    @Synchronized
    override fun write(context: Context, string: String) = try {
        // Written beside the journal and renamed over it, so a crash never leaves half a journal.
        val temp = File(context.filesDir, "$fileName.tmp")
        temp.writeText(string)
        // The rename's result is write's result, so a failed rename returns false.
        temp.renameTo(file(context))
    } catch (e: IOException) {
        HyprMXLog.e("Error writing $fileName", e)
        false
    }

    @Synchronized
    override fun read(context: Context): String? = try {
        file(context).takeIf { it.exists() }?.readText()
    } catch (e: IOException) {
        val error = "Error reading $fileName: $e"
        HyprMXLog.e(error)
        clientErrorController.sendClientError(HYPRErrorType.HYPRErrorTypeCacheJournal, error, 4)
        null
    }

    /**
     * True when the file is already absent or deleting it succeeds.
     */
    @Synchronized
    override fun delete(context: Context) = !file(context).exists() || file(context).delete()
}
