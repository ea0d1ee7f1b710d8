/*
 * Checks three small runtime pieces: that the main dispatcher posts work to the main looper
 * instead of running it at once, that createHandler sets a Handler's asynchronous flag from its
 * second argument, and that disposing a child node removes only that node from its job.
 */
package com.bytedance.android

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkBasicsTest {
    @Test
    fun mainDispatcherRunsOnTheMainLooper() {
        var thread: Thread? = null
        CoroutineScope(MainThreadHandler.mainDispatcher!!).launch { thread = Thread.currentThread() }
        // launch only queues the block, so nothing has run until the looper is idled.
        assertNull(thread)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Looper.getMainLooper().thread, thread)
    }

    @Test
    fun createsAnAsynchronousHandler() {
        val handler = MainThreadHandler.createHandler(Looper.getMainLooper(), true)
        // Handler keeps its asynchronous flag in the private field mAsynchronous, read here by
        // reflection.
        val async = Handler::class.java.getDeclaredField("mAsynchronous").apply { isAccessible = true }
        assertTrue(async.getBoolean(handler))
        assertEquals(false, async.getBoolean(MainThreadHandler.createHandler(Looper.getMainLooper(), false)))
    }

    @Test
    fun disposeRemovesTheNodeFromItsJob() {
        val job = JobSupport()
        val node = object : ChildHandleNode<JobSupport>(job) {}
        val other = object : ChildHandleNode<JobSupport>(job) {}
        job.attachNode(node)
        job.attachNode(other)
        node.dispose()
        // The other node attached to the same job stays.
        assertEquals(listOf<JobNode>(other), job.nodes())
    }
}
