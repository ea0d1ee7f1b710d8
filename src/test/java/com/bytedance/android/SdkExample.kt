package com.bytedance.android

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK example: runs the ad SDK's jobs over the stand-ins on input it writes, and prints what comes back. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    private val context = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun run() {
        vastAd()
        mainThreadHandler()
        childHandleNode()
    }

    private fun vastAd() {
        val input = File(context.filesDir, "vast_ad.json")
        input.writeText(
            """{"Ad": {"Impressions": [{"URL": "http://127.0.0.1/impression"}],
              "ViewableImpression": [{"Viewable": "http://127.0.0.1/viewable"}],
              "Linear": {"Duration": "00:00:30.000", "skipoffset": "00:00:05",
                "TrackingEvents": [{"event": "progress", "offset": "00:00:10", "URL": "http://127.0.0.1/p10"},
                  {"event": "complete", "URL": "http://127.0.0.1/complete"}],
                "VideoClicks": {"ClickThrough": "http://127.0.0.1/landing", "ClickTracking": "http://127.0.0.1/click"}},
              "AdVerifications": [{"Verification": [{"vendor": "vendor", "apiFramework": "omid", "required": true}],
                "TrackingEvents": [{"event": "verificationNotExecuted", "URL": "http://127.0.0.1/not-executed"}]}]}}"""
        )
        val ad = VastAd.fromJsonString(input.readText())!!
        println("VastAd from ${input.name}:")
        println("  impressions ${ad.getImpressionUrls()}, viewable ${ad.getViewableImpressionUrls()}")
        println("  click-through ${ad.getClickThroughUrl()}, click tracking ${ad.getClickTrackingUrls()}")
        println("  progress by second ${ad.getProgressUrlsBySecond()}, events ${ad.getProgressUrlsByEvent()}")
        println("  duration ${ad.getDurationSeconds()} s, skippable ${ad.isSkippable()}")
        println("  OMID verifications ${ad.getOmidVerifications().size}, not executed ${ad.getVerificationNotExecutedUrls()}")
        println("  null JSON gives an empty ad: ${VastAd.fromJson(null).getImpressionUrls()}; bad JSON gives ${VastAd.fromJsonString("{bad")}")
    }

    private fun mainThreadHandler() {
        var ranOn: String? = null
        CoroutineScope(MainThreadHandler.mainDispatcher!!).launch { ranOn = Thread.currentThread().name }
        idle()
        val handler = MainThreadHandler.createHandler(Looper.getMainLooper(), true)
        val async = android.os.Handler::class.java.getDeclaredField("mAsynchronous").apply { isAccessible = true }
        println("MainThreadHandler: coroutine ran on the main looper's thread '$ranOn'; createHandler(async) asynchronous=${async.getBoolean(handler)}")
    }

    private fun childHandleNode() {
        val job = JobSupport()
        val node = object : ChildHandleNode<JobSupport>(job) {}
        job.attachNode(node)
        val before = job.nodes().size
        node.dispose()
        println("ChildHandleNode: job held $before node(s), after dispose() ${job.nodes().size}")
    }
}
