package com.bytedance.android

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import java.io.File
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.api.data.AdCacheEntity
import com.hyprmx.android.sdk.api.data.AssetCacheEntity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.network.NetworkController
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.ads.android.core.powersave.PowerSaveModeListener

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
        cacheController()
        controllers()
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

    private val errors = object : ClientErrorControllerIf {
        override fun sendClientError(type: HYPRErrorType, message: String, severity: Int) = println("  client error $type: $message")
    }

    private fun newCache() = CacheController(errors, context, NetworkController(2000), scope = CoroutineScope(SupervisorJob()), assert = ThreadAssert())
        .also { runBlocking { it.initialize() } }

    private fun cacheController() = runBlocking {
        val video = File(context.filesDir, "video.mp4").apply { writeBytes(mp4Bytes) }
        val server = AssetServer(video.readBytes())
        val cache = newCache()
        cache.commitAd("ad1", AdCacheEntity("ad1", cache))
        cache.commitAd("ad2", AdCacheEntity("ad2", cache))
        val asset = AssetCacheEntity(server.url()).apply { adsToPreloadIdSet += setOf("ad1", "ad2") }
        cache.commitAsset(server.url(), asset)
        cache.commitAsset("http://127.0.0.1/orphan.mp4", AssetCacheEntity("http://127.0.0.1/orphan.mp4"))
        println("CacheController:")
        cache.startVideoDownload(asset)
        println("  downloaded ${video.name} from ${server.url()}: complete ${asset.cacheComplete}, ${asset.length} bytes, in cache ${cachedFiles()}")
        cache.startVideoDownload(asset)
        println("  asked again: requests served ${server.requests.get()}")
        val reopened = newCache()
        println("  a new controller on the same files: ads ${reopened.getAdCacheMap().keys}, asset of ad1 ${reopened.findAssetByAdId("ad1")?.assetUrl}, " +
            "assets in the journal after dropping the unreferenced one ${org.json.JSONObject(File(context.filesDir, "hyprmx_cache_journal_internal_asset").readText()).length()}")
        cache.setAssetIncomplete(server.url())
        println("  setAssetIncomplete: journal says complete=${newCache().getAssetCacheEntity(server.url()).cacheComplete}")
        val missing = AssetCacheEntity(server.url("/missing.mp4"))
        val answers = (1..3).map { cache.processVideoDownloadResult(CachingState.Failure(true), missing) }
        println("  failed download: retry asked $answers, failures ${missing.assetCachingFailures}")
        cache.removeAd("ad1")
        println("  removeAd(ad1): asset ads ${cache.findAssetByAdId("ad2")?.adsToPreloadIdSet}, files ${cachedFiles().size}")
        cache.removeAd("ad2")
        println("  removeAd(ad2): asset left ${cache.findAssetByAdId("ad2")}, files ${cachedFiles().size}")
        server.close()
        val slow = AssetServer(video.readBytes(), chunkDelayMs = 200)
        val download = launch(Dispatchers.IO) { cache.startVideoDownload(AssetCacheEntity(slow.url())) }
        slow.connected.await(5, TimeUnit.SECONDS)
        cache.cancelDownloads(slow.url())
        download.join()
        println("  cancelDownloads(url): download cancelled ${download.isCancelled}")
        slow.close()
        cache.writeJournalFile("example_journal", "{\"written\":true}")
        println("  writeJournalFile: ${File(context.filesDir, "example_journal").readText()}")
        cache.commitAd("ad3", AdCacheEntity("ad3", cache))
        println("  clearCache: ${cache.clearCache()}, ads ${cache.getAdCacheMap().keys}, journals left ${context.filesDir.list()!!.filter { it.startsWith("hyprmx_cache") }}")
        cache.commitAd("ad4", AdCacheEntity("ad4", cache))
        ClearCacheCoroutine(PlacementRepository(ApplicationModule(context, PlatformData(), cache))).clear()
        println("  ClearCacheCoroutine.clear(): ads ${cache.getAdCacheMap().keys}")
    }

    private fun cachedFiles() = File(context.filesDir, "hyprmx_asset_cache").list()!!.filterNot { it.startsWith("journal") }

    private fun controllers() {
        val engine = JsEngine()
        val input = File(context.filesDir, "placements.json").apply { writeText("""[{"name": "rewarded1", "type": "rewarded"}]""") }
        val placements = PlacementController(engine, collector)
        val listener = RewardedRecordingListener()
        val script = { name: String -> engine[name]!! }
        val platformData = PlatformData()
        val init = InitializationController(engine, platformData, errors, context, MainScope(), ThreadAssert())
        val answer = MainScope().async { init.initialize(object : InitializationDelegator {
            override fun initOmSdk(omSdkUrl: String, omPartnerName: String, omApiVersion: String) = println("  OM SDK from $omSdkUrl")
            override fun setCompletionEndpoint(completionEndpoint: String) = println("  completion endpoint $completionEndpoint")
            override fun setDurationUpdateEndpoint(durationUpdateEndpoint: String) = Unit
            override fun setSharingEndpoint(sharingEndpoint: String) = Unit
        }, collector) }
        println("InitializationController:")
        idle()
        (script("HYPRInitListener") as InitializationController).run { setCompletionEndpoint("http://127.0.0.1/complete"); initializationSuccessWithPlacements(input.readText(), 12) }
        idle()
        val result = answer.getCompleted() as InitializationResult.Success
        println("  script got: ${engine.scripts.last().trim().lines().first()}; answer Success(${result.placementsJsonString}), script version ${platformData.javascriptVersion}")
        println("PlacementController:")
        placements.updatePlacements(result.placementsJsonString, object : PlacementImpl.PlacementDelegator {})
        (placements.findOrCreatePlacement("rewarded1") as PlacementImpl).listener = listener
        placements.loadAd("rewarded1")
        idle()
        println("  script got: ${engine.scripts.takeLast(2)}")
        (script("HYPRPlacementListener") as PlacementManager).onLoadAdSuccess("rewarded1", true)
        idle()
        println("  onLoadAdSuccess: available ${(placements.findOrCreatePlacement("rewarded1") as PlacementImpl).isAvailable}")
        println("DefaultPresentationController:")
        val presenter = DefaultPresentationController(ApplicationModule(context, platformData, newCache()), "user1", errors, context, engine,
            object : PresentationDelegator { override fun getPlacement(placementName: String) = placements.findOrCreatePlacement(placementName) },
            platformData, object : PowerSaveModeListener {}, ThreadAssert(), MainScope())
        presenter.showAd(placements.findOrCreatePlacement("rewarded1") as PlacementImpl)
        (script("HYPRPresentationListener") as DefaultPresentationController).run {
            showVastOffer("""{"id": "offer1", "type": "vast"}""", 0, "{}", "")
            idle()
            onTrampolineReceived(android.util.Base64.encodeToString("trampoline page".toByteArray(), 0), "http://127.0.0.1/done", "{}", "[]")
            adStarted("rewarded1"); adRewarded("rewarded1", "coins", "10"); adFinished("rewarded1")
            showNoAd("{}")
        }
        idle()
        val offer = PresentationState.offerPresentation!!
        println("  offer ${offer.ad.id}; screens started ${List(2) { shadowOf(context).nextStartedActivity.component?.className?.substringAfterLast('.') }.reversed()}")
        println("  trampoline on the offer's channel: ${(offer.presentationEvents.tryReceive().getOrNull() as PresentationEvent.TrampolineReceived).trampoline}")
        println("  listener got ${listener.events}; script got ${engine.scripts.filter { "HYPRPresentationController" in it }}")
    }
}
