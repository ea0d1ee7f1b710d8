package com.bytedance.android

import org.json.JSONArray
import org.json.JSONObject

/** One URL of a VAST ViewableImpression, under its element name (Viewable, NotViewable, ViewUndetermined). */
class ViewableImpression(val type: String, val url: String) {
    companion object {
        /**
         * A null array gives an empty list, and each entry can yield several impressions.
         */
        fun fromJsonArray(array: JSONArray?): List<ViewableImpression> = (0 until (array?.length() ?: 0)).flatMap {
            fromJson(array!!.getJSONObject(it))
        }

        /** Each key of [json] is an element name whose value is one URL or an array of them. */
        fun fromJson(json: JSONObject): List<ViewableImpression> = json.keys().asSequence().flatMap { type ->
            when (val value = json.get(type)) {
                is JSONArray -> (0 until value.length()).map { ViewableImpression(type, value.getString(it)) }
                else -> listOf(ViewableImpression(type, value.toString()))
            }
        }.toList()
    }
}
