package com.bytedance.android

import java.security.MessageDigest

/**
 * Maps asset URLs to disk cache keys; the same URL always gives the same key.
 */
object AssetKeys {
    /** The SHA-256 of [url] in lower-case hex: 64 characters, a key the disk cache accepts. */
    fun encode(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
