/*
 * Runs the tested pieces one after another on input it writes to the app's files directory and
 * prints what each one returns; nothing is asserted. It covers VAST parsing, the main dispatcher
 * and handler, and job nodes. It then covers the asset cache against two local AssetServer
 * instances. Last, it walks initialization, placements and presentation through one
 * ControllersTest instance. The cache part reopens the cache with newCache several times so that
 * each print shows what the journals on disk hold.
 */
package com.bytedance.android

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.hyprmx.android.sdk.api.data.AdCacheEntity
import com.hyprmx.android.sdk.api.data.AssetCacheEntity
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK example: runs the ad SDK's jobs over the stand-ins on input it writes, and prints what comes back. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    private val context = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The text is written to a file and read back, so the parsers get file content rather than the
     * literal.
     */
    private fun write(name: String, text: String) = File(context.filesDir, name).apply { writeText(text) }.readText()

    @Test
    fun run() {
        val ad = VastAd.fromJsonString(write("vast.json", sampleVast))!!
        println("VastAd: impressions ${ad.getImpressionUrls()} viewable ${ad.getViewableImpressionUrls()} click ${ad.getClickThroughUrl()} ${ad.getClickTrackingUrls()}")
        println("  progress ${ad.getProgressUrlsBySecond()} events ${ad.getProgressUrlsByEvent()} ${ad.getDurationSeconds()} s skippable ${ad.isSkippable()}")
        // A null JSON object gives an ad with empty lists, while unparsable text gives null.
        println("  OMID ${ad.getOmidVerifications().size} not executed ${ad.getVerificationNotExecutedUrls()}; null JSON ${VastAd.fromJson(null).getImpressionUrls()}, bad JSON ${VastAd.fromJsonString("{")}")
        var ranOn: String? = null
        CoroutineScope(MainThreadHandler.mainDispatcher!!).launch { ranOn = Thread.currentThread().name }
        idle()
        val async = Handler::class.java.getDeclaredField("mAsynchronous").apply { isAccessible = true }
        println("MainThreadHandler: ran on '$ranOn'; createHandler async ${async.getBoolean(MainThreadHandler.createHandler(Looper.getMainLooper(), true))}")
        val job = JobSupport()
        val node = object : ChildHandleNode<JobSupport>(job) {}.also { job.attachNode(it) }
        print("ChildHandleNode: nodes ${job.nodes().size}, ")
        node.dispose()
        println("after dispose ${job.nodes().size}")
        cache()
        controllers()
    }

    /**
     * Each call builds a new controller and loads it from disk, so it sees only what earlier
     * controllers committed to their journals.
     */
    private fun newCache() = CacheControllerTest().controller().also { runBlocking { it.initialize() } }
    /**
     * Journal files are left out, so the count is of cached asset files only.
     */
    private fun files() = File(context.filesDir, "hyprmx_asset_cache").list()!!.filterNot { it.startsWith("journal") }

    private fun cache() = runBlocking {
        val server = AssetServer(File(context.filesDir, "video.mp4").apply { writeBytes(mp4Bytes) }.readBytes())
        val cache = newCache()
        // ads is an extension defined inside CacheControllerTest, so with brings it into scope on
        // this cache.
        with(CacheControllerTest()) { cache.ads("ad1", "ad2") }
        // The asset is linked to both ads, so removing ad1 alone can leave its file while removing
        // ad2 as well can clear it.
        val asset = AssetCacheEntity(server.url()).apply { adsToPreloadIdSet += setOf("ad1", "ad2") }
        cache.commitAsset(server.url(), asset)
        // An asset that no ad preloads, committed next to the linked one.
        cache.commitAsset("http://127.0.0.1/orphan", AssetCacheEntity("http://127.0.0.1/orphan"))
        cache.startVideoDownload(asset)
        // The second start is on the same entity; the request count printed below shows whether it
        // asked the server again.
        cache.startVideoDownload(asset)
        println("CacheController: video.mp4 complete ${asset.cacheComplete}, ${asset.length} bytes, files ${files().size}, requests ${server.requests}")
        val again = newCache()
        // A fresh controller reads the ads and ad1's asset back from the journals, and the asset
        // journal is counted by its JSON keys.
        println("  new controller: ads ${again.getAdCacheMap().keys}, ad1's asset ${again.findAssetByAdId("ad1")?.assetUrl}, assets in journal ${JSONObject(File(context.filesDir, "hyprmx_cache_journal_internal_asset").readText()).length()}")
        cache.setAssetIncomplete(server.url())
        val failed = AssetCacheEntity(server.url("/missing"))
        // A new controller shows whether the incomplete mark was written to disk; the same failure
        // with retry set is then processed three times and each answer printed.
        println("  incomplete in journal ${!newCache().getAssetCacheEntity(server.url()).cacheComplete}; retry asked ${(1..3).map { cache.processVideoDownloadResult(CachingState.Failure(true), failed) }}")
        cache.removeAd("ad1")
        print("  removeAd: files ${files().size}, ")
        cache.removeAd("ad2")
        println("then ${files().size}")
        val slow = AssetServer(mp4Bytes, 200)
        // The download runs on the IO dispatcher so this thread can wait up to five seconds for
        // the server to see the connection, cancel downloads of that URL and join the job.
        val download = launch(Dispatchers.IO) { cache.startVideoDownload(AssetCacheEntity(slow.url())) }
        slow.connected.await(5, TimeUnit.SECONDS)
        cache.cancelDownloads(slow.url())
        download.join()
        cache.writeJournalFile("example_journal", "{}")
        println("  cancelled ${download.isCancelled}; journal written ${File(context.filesDir, "example_journal").exists()}; clearCache ${cache.clearCache()}")
        cache.commitAd("ad3", AdCacheEntity("ad3", cache))
        // Clearing goes through a PlacementRepository built over the same cache, so the ad3 just
        // committed is what the print shows it did to.
        ClearCacheCoroutine(PlacementRepository(ApplicationModule(context, PlatformData(), cache))).clear()
        println("  ClearCacheCoroutine: ads ${cache.getAdCacheMap().keys}, journals ${context.filesDir.list()!!.filter { it.startsWith("hyprmx_cache") }}")
        // Both servers are closed only after every use of them above.
        listOf(server, slow).forEach { it.close() }
    }

    private fun controllers() {
        val t = ControllersTest()
        // Same steps as ControllersTest.answer, but the answer is given through the
        // HYPRInitListener object the controller registered in the engine.
        val init = MainScope().async { t.initializer.initialize(t.initDelegator, collector) }
        idle()
        val listener = t.engine["HYPRInitListener"] as InitializationController
        listener.setCompletionEndpoint("http://127.0.0.1/done")
        // The placement list is read from a file written here, and 12 is the version that the
        // print shows stored in platformData.
        listener.initializationSuccessWithPlacements(write("placements.json", """[{"name": "p1", "type": "rewarded"}]"""), 12)
        idle()
        val placementsJson = (init.getCompleted() as InitializationResult.Success).placementsJsonString
        println("Initialization: ${t.engine.scripts[0].trim().lines()[0]} -> Success($placementsJson), version ${t.platformData.javascriptVersion}, ${t.events}")
        val placements = PlacementController(t.engine, collector)
        // The placements come from the Success result, so this controller holds what
        // initialization returned.
        placements.updatePlacements(placementsJson, t.delegator)
        val p1 = placements.findOrCreatePlacement("p1") as PlacementImpl
        p1.listener = recorder<com.hyprmx.android.sdk.placement.RewardedPlacementListener>(t.events)
        placements.loadAd("p1")
        idle()
        (t.engine["HYPRPlacementListener"] as PlacementManager).onLoadAdSuccess("p1", true)
        idle()
        println("Placements: ${t.engine.scripts.takeLast(2)}; p1 available ${p1.isAvailable}")
        val presenter = t.presenter(placements)
        presenter.showAd(p1)
        (t.engine["HYPRPresentationListener"] as DefaultPresentationController).run {
            showVastOffer("""{"id": "offer1"}""", 0, "{}", "")
            idle()
            onTrampolineReceived(Base64.encodeToString("page".toByteArray(), 0), "", "{}", "[]")
            adStarted("p1"); adRewarded("p1", "coins", "10"); adFinished("p1"); showNoAd("{}")
        }
        idle()
        val offer = PresentationState.offerPresentation!!
        // Two started screens are pulled and reversed before printing, and the trampoline is the
        // decoded "page" taken off the offer's channel.
        println("Presentation: offer ${offer.ad.id}, screens ${List(2) { shadowOf(context).nextStartedActivity.component?.className?.substringAfterLast('.') }.reversed()}, trampoline '${(offer.presentationEvents.tryReceive().getOrNull() as PresentationEvent.TrampolineReceived).trampoline}'")
        println("  listener ${t.events.drop(1)}; script ${t.engine.scripts.filter { "HYPRPresentationController" in it }}")
    }
}
