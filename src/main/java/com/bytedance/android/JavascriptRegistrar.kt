package com.bytedance.android

/** Makes an object's @JavascriptInterface methods reachable from the script under a name. */
interface JavascriptRegistrar {
    fun addJavascriptInterface(obj: Any, name: String)
}
