package com.bytedance.android

import java.io.InputStream
import java.io.OutputStream

/** The disk cache that holds downloaded assets, one file a key. */
interface DiskLruCacheHelper {
    /**
     * Must run first; the implementation throws IOException from any other call before it.
     */
    fun open()

    /** Stores under [key] what [write] puts into the stream and returns its length; nothing is kept when [write] throws. */
    fun put(key: String, write: (OutputStream) -> Unit): Long

    /** The stored file under [key], or null. */
    fun read(key: String): InputStream?

    /** True once [key] is no longer cached. */
    fun remove(key: String): Boolean

    /**
     * On success the cache is empty and open again.
     */
    fun clearAll(): Boolean

    fun close()
}
