package com.bytedance.android

import com.hyprmx.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

/** Names the request the parameters are collected for. */
class ParameterSource(val name: String)

/** The collector's parameters, with the source they are sent for. */
class QueryParameters(private val collector: ParameterCollectorIf, private val source: ParameterSource) {
    /**
     * Reparsing the collector's text makes a new object; parameterSource is added to it and
     * replaces any same key.
     */
    fun getParameters(): JSONObject = JSONObject(collector.getParameters().toString()).put("parameterSource", source.name)
}
