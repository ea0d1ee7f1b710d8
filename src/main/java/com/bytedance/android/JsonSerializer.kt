package com.bytedance.android

import org.json.JSONTokener

object JsonSerializer {
    /** The JSON value [json] holds: a JSONObject, JSONArray, string, number or boolean. */
    fun parse(json: String): Any = JSONTokener(json).nextValue()
}
