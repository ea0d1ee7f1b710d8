package com.bytedance.android

import org.json.JSONArray
import org.json.JSONException

/** One piece of information the user must give before the ad, e.g. {"name": "age", "type": "number"}. */
class RequiredInfo(val name: String, val type: String) {
    companion object {
        /**
         * One malformed entry, or a missing name or type, fails the whole list. An empty array
         * gives an empty list.
         */
        fun parseList(json: String): Result<List<RequiredInfo>> = try {
            val array = JSONArray(json)
            Result.Success((0 until array.length()).map {
                val info = array.getJSONObject(it)
                RequiredInfo(info.getString("name"), info.getString("type"))
            })
        } catch (e: JSONException) {
            Result.Failure(e.message ?: "Invalid required information")
        }
    }
}
