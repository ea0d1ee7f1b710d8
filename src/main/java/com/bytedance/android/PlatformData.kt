package com.bytedance.android

import org.json.JSONObject

/** What the SDK tells the script about itself. */
class PlatformData(var javascriptVersion: Int = 0) {
    /**
     * Builds a fresh object on each call; 0 is sent when no version was set.
     */
    fun toJson(): JSONObject = JSONObject().put("javascriptVersion", javascriptVersion)
}
