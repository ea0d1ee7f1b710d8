package com.bytedance.android

import android.util.Base64

object ClientStringHelper {
    /** Decodes a Base64 payload sent by the script into its UTF-8 text. */
    fun decode(s: String) = String(Base64.decode(s, Base64.DEFAULT), Charsets.UTF_8)
}
