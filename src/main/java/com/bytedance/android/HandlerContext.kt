/*
 * Runs each dispatched coroutine block by posting it to the handler, so it executes on that
 * handler's looper thread.
 */
package com.bytedance.android

import android.os.Handler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/** Dispatches coroutine blocks onto [handler]'s looper. */
internal class HandlerContext(private val handler: Handler) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
