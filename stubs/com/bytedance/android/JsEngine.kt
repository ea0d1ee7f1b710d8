// Stand-in for the ad SDK's script engine (its script comes from the ad server and can't be had): keeps the registered objects and the scripts handed to it, so a caller plays the script's part.
package com.bytedance.android

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class JsEngine : JavascriptRegistrar {
    private val objects = ConcurrentHashMap<String, Any>()
    private val listeners = CopyOnWriteArrayList<FailureListener>()
    val scripts = CopyOnWriteArrayList<String>()

    fun register(obj: Any, name: String) {
        objects[name] = obj
    }

    override fun addJavascriptInterface(obj: Any, name: String) = register(obj, name)

    fun attach(listener: FailureListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: FailureListener) {
        listeners.remove(listener)
    }

    fun evaluate(script: String) {
        scripts.add(script)
    }

    /** The object the script reaches under [name]. */
    operator fun get(name: String): Any? = objects[name]

    /** Plays a script error: the attached listeners are told of it. */
    fun fail(error: String) = listeners.forEach { it.failInitialization(error) }
}
