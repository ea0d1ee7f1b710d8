package com.bytedance.android

import android.content.Context

/** A journal kept in one file of the context's files dir. */
interface CacheSerializer {
    /** Replaces the journal with [string]; false when it could not be written. */
    fun write(context: Context, string: String): Boolean

    /** The journal's text, or null when there is none or it can't be read. */
    fun read(context: Context): String?

    fun delete(context: Context): Boolean
}
