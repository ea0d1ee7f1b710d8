/*
 * Builds a Handler on a given Looper, preferring an asynchronous one whose messages are not held
 * back by sync barriers, and wraps the main looper's handler in a HandlerContext kept as
 * mainDispatcher. createHandler chooses by SDK level: the createAsync factory from API 28, a
 * hidden constructor from API 16, and otherwise a plain Handler.
 */
package com.bytedance.android

import android.os.Build
import android.os.Handler
import android.os.Looper

internal object MainThreadHandler {
    val mainDispatcher = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        // Any Throwable while building leaves mainDispatcher null, so users must handle its
        // absence.
        null
    }

    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async && Build.VERSION.SDK_INT >= 16) {
            return if (Build.VERSION.SDK_INT >= 28) {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                method.invoke(null, looper) as Handler
            } else {
                try {
                    val constructor =
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                    constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Hidden constructor absent. Fall back to non-async constructor.
                    Handler(looper)
                }
            }
        }

        return Handler(looper)
    }
}
