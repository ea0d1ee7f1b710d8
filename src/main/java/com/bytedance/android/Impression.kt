package com.bytedance.android

import org.json.JSONArray

/** A VAST Impression: the URL pinged when the ad is shown. */
class Impression(val url: String) {
    companion object {
        /**
         * A null array gives an empty range, so array!! never runs on null.
         */
        fun fromJsonArray(array: JSONArray?): List<Impression> = (0 until (array?.length() ?: 0)).map {
            // An entry without "URL" gives an Impression with an empty url.
            Impression(array!!.getJSONObject(it).optString("URL"))
        }
    }
}
