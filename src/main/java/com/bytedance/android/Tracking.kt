package com.bytedance.android

import org.json.JSONArray

/** A VAST Tracking element: the URL pinged on [event]; progress events carry their offset. */
class Tracking(val event: String, val url: String, val offsetMillis: Long = 0) {
    companion object {
        /**
         * A null array gives an empty list, so the !! below never throws.
         */
        fun fromJsonArray(array: JSONArray?, durationMillis: Long = 0): List<Tracking> = (0 until (array?.length() ?: 0)).map {
            val json = array!!.getJSONObject(it)
            // An offset parseTime cannot read becomes 0.
            Tracking(json.optString("event"), json.optString("URL"), Linear.parseTime(json.optString("offset"), durationMillis) ?: 0)
        }
    }
}
