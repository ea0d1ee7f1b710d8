/*
 * Tests CacheController under Robolectric against a small local HTTP server, so downloads are real
 * socket transfers. Every controller in a test shares the app's files directory, so creating a
 * second initialized controller checks what the first wrote to its journals. AssetServer answers
 * one request per connection, counts requests, and releases a latch on the first connection, which
 * lets a test wait until downloads are under way before cancelling them. Errors go to a recorder
 * built on a list that one test expects to stay empty.
 */
package com.bytedance.android

import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.api.data.AdCacheEntity
import com.hyprmx.android.sdk.api.data.AssetCacheEntity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.network.NetworkController
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Serves [body] at /video.mp4 on 127.0.0.1 in 1 KB chunks [chunkDelayMs] apart; other paths get 404. */
class AssetServer(private val body: ByteArray, private val chunkDelayMs: Long = 0) : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port. url reads the chosen port back, and the loopback
     * address accepts local clients only.
     */
    private val socket = ServerSocket(0, 10, InetAddress.getLoopbackAddress())
    val requests = AtomicInteger()
    /**
     * Counted down on the first accepted connection; later connections find it already at zero.
     */
    val connected = CountDownLatch(1)
    fun url(path: String = "/video.mp4") = "http://127.0.0.1:${socket.localPort}$path"
    override fun close() = socket.close()

    init {
        thread(isDaemon = true) {
            // runCatching swallows the exception accept throws after close, along with any failure
            // on a single connection, so the loop ends only once the socket is closed.
            while (!socket.isClosed) runCatching {
                socket.accept().use { client ->
                    requests.incrementAndGet()
                    connected.countDown()
                    val lines = client.getInputStream().bufferedReader()
                    // The path is the second word of the request line, as in GET /video.mp4
                    // HTTP/1.1. Any other path, including one with a query string, gets a 404.
                    val data = if (lines.readLine().split(" ")[1] == "/video.mp4") body else null
                    // Reads and drops the header lines up to the blank line before answering.
                    while (lines.readLine().isNotEmpty()) Unit
                    val out = client.getOutputStream()
                    // Answers in HTTP/1.0 with a Content-Length and closes the connection after
                    // the body. A 404 has a length of 0.
                    out.write("HTTP/1.0 ${if (data != null) "200 OK" else "404 Not Found"}\r\nContent-Length: ${data?.size ?: 0}\r\n\r\n".toByteArray())
                    // The body goes out in 1024-byte chunks, with a flush and a pause after each.
                    // The 4012-byte body makes three full chunks and one of 940, so a 200 ms delay
                    // stretches the transfer to about 800 ms.
                    data?.toList()?.chunked(1024)?.forEach { out.write(it.toByteArray()); out.flush(); Thread.sleep(chunkDelayMs) }
                }
            }
        }
    }
}

/**
 * 4012 bytes in all: a 12-byte header followed by 4000 counting bytes whose values wrap around
 * past 127.
 */
val mp4Bytes = byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + ByteArray(4000) { it.toByte() }

@RunWith(RobolectricTestRunner::class)
class CacheControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val errors = mutableListOf<String>()
    private val errorController = recorder<ClientErrorControllerIf>(errors)
    private val servers = mutableListOf<AssetServer>()
    /**
     * Each server is kept so closeServers can shut it down after the test.
     */
    private fun server(chunkDelayMs: Long = 0) = AssetServer(mp4Bytes, chunkDelayMs).also { servers.add(it) }
    /**
     * Each call builds a fresh controller with its own supervisor scope, sharing the files
     * directory with every other controller in the test.
     */
    fun controller() = CacheController(errorController, context, NetworkController(2000), scope = CoroutineScope(SupervisorJob()), assert = ThreadAssert())
    /**
     * initialize is awaited before the controller is returned, so its journals are loaded before
     * the test uses it.
     */
    private fun initialized() = controller().also { runBlocking { it.initialize() } }
    private fun asset(url: String, vararg ads: String) = AssetCacheEntity(url).apply { adsToPreloadIdSet.addAll(ads) }
    /**
     * Lists the cache folder without names starting with journal, so only downloaded asset files
     * are counted.
     */
    private fun cachedFiles() = File(context.filesDir, "hyprmx_asset_cache").list()!!.filterNot { it.startsWith("journal") }
    private fun journal(name: String) = File(context.filesDir, "hyprmx_cache_journal_internal_$name")
    /**
     * Commits a fresh ad entry for each id, in order.
     */
    suspend fun CacheController.ads(vararg ids: String) = ids.forEach { commitAd(it, AdCacheEntity(it, this)) }

    @After
    fun closeServers() = servers.forEach { it.close() }

    @Test
    fun initializeLoadsJournalsAndDropsUnreferencedAssets() = runBlocking {
        val first = initialized()
        first.ads("ad1")
        first.commitAsset("http://127.0.0.1/kept.mp4", asset("http://127.0.0.1/kept.mp4", "ad1"))
        first.commitAsset("http://127.0.0.1/orphan.mp4", asset("http://127.0.0.1/orphan.mp4"))
        val second = initialized()
        // A new controller reading the same journals is expected to see the ad and the asset
        // linked to ad1, but not the asset with no ads, so the asset journal holds one entry.
        assertEquals(setOf("ad1"), second.getAdCacheMap().keys)
        assertEquals(setOf("ad1"), second.findAssetByAdId("ad1")!!.adsToPreloadIdSet)
        assertEquals(1, JSONObject(journal("asset").readText()).length())
    }

    @Test
    fun adJournalKeepsCommitsAndRemovals() = runBlocking {
        val first = initialized()
        first.ads("ad1", "ad2")
        first.removeAd("ad1")
        // An unknown id still yields an entity for that id, and the next assertion shows it is not
        // added to the map.
        assertEquals("ad9", first.getAdCacheEntity("ad9").adId)
        assertEquals(setOf("ad2"), first.getAdCacheMap().keys)
        assertEquals(setOf("ad2"), initialized().getAdCacheMap().keys)
    }

    @Test
    fun assetJournalKeepsAssetsUnderTheEncodedUrl() = runBlocking {
        val url = "http://127.0.0.1/a.mp4?x=1"
        val first = initialized()
        first.commitAsset(url, asset(url, "ad1").apply { cacheComplete = true })
        first.setAssetIncomplete(url)
        // The asset journal is keyed by AssetKeys.encode of the URL rather than the raw URL, and
        // setAssetIncomplete adds no second key.
        assertEquals(setOf(AssetKeys.encode(url)), JSONObject(journal("asset").readText()).keys().asSequence().toSet())
        val loaded = initialized().getAssetCacheEntity(url)
        assertEquals(setOf("ad1"), loaded.adsToPreloadIdSet)
        // setAssetIncomplete cleared the flag, and the reloaded entity keeps it false while
        // keeping its ads.
        assertFalse(loaded.cacheComplete)
        // An ad id that is linked to no asset gives null.
        assertNull(first.findAssetByAdId("ad2"))
    }

    @Test
    fun downloadsAnAssetOnceAndMarksItComplete() = runBlocking {
        val server = server()
        val controller = initialized()
        val entity = asset(server.url(), "ad1")
        controller.startVideoDownload(entity)
        assertTrue(entity.cacheComplete)
        assertEquals(mp4Bytes.size.toLong(), entity.length)
        assertEquals(1, cachedFiles().size)
        // A second download of a complete entity makes no new request, so the server's count stays
        // at one.
        controller.startVideoDownload(entity)
        assertEquals(1, server.requests.get())
        assertTrue(initialized().getAssetCacheEntity(server.url()).cacheComplete)
    }

    @Test
    fun failedDownloadsAskForRetryTwiceThenStop() = runBlocking {
        val controller = initialized()
        val entity = asset(server().url("/missing.mp4"), "ad1")
        // Three attempts against a 404 path each add one failure.
        repeat(3) { controller.startVideoDownload(entity) }
        assertEquals(3, entity.assetCachingFailures)
        assertFalse(entity.cacheComplete)
        val counted = asset("http://127.0.0.1/c.mp4")
        // Three retryable failures are expected to answer true, true, false. A further
        // Success(false, 10) is expected to answer false and leave the failure count at 4.
        val answers = (1..3).map { controller.processVideoDownloadResult(CachingState.Failure(true), counted) }
        assertEquals(listOf(true, true, false), answers)
        assertFalse(controller.processVideoDownloadResult(CachingState.Success(false, 10), counted))
        assertEquals(4, counted.assetCachingFailures)
    }

    @Test
    fun removingTheLastAdDeletesTheAssetFile() = runBlocking {
        val server = server()
        val controller = initialized()
        controller.ads("ad1", "ad2")
        val entity = asset(server.url(), "ad1", "ad2")
        // The asset is linked to both ads, so its file stays while either ad remains and goes once
        // the last is removed.
        controller.commitAsset(server.url(), entity)
        controller.startVideoDownload(entity)
        controller.removeAd("ad1")
        assertEquals(1, cachedFiles().size)
        controller.removeAd("ad2")
        assertTrue(cachedFiles().isEmpty())
        assertNull(controller.findAssetByAdId("ad2"))
        assertTrue(errors.isEmpty())
    }

    @Test
    fun cancelDownloadsStopsOneUrlOrAll() = runBlocking {
        // Both servers pause 200 ms between chunks, so each body takes about 800 ms and both
        // downloads are still running when they are cancelled.
        val (slow, other) = List(2) { server(chunkDelayMs = 200) }
        val controller = initialized()
        val (first, second) = listOf(slow, other).map { asset(it.url(), "ad1") }
        val (firstJob, secondJob) = listOf(first, second).map { launch(Dispatchers.IO) { controller.startVideoDownload(it) } }
        // Waits up to 5 s for each server to accept a connection, so cancelling happens after both
        // transfers have started.
        assertTrue(slow.connected.await(5, TimeUnit.SECONDS) && other.connected.await(5, TimeUnit.SECONDS))
        // Cancelling by one URL is expected to end only that download's job; the call without
        // arguments then ends the other.
        controller.cancelDownloads(slow.url())
        firstJob.join()
        assertTrue(firstJob.isCancelled && secondJob.isActive)
        controller.cancelDownloads()
        secondJob.join()
        assertTrue(secondJob.isCancelled)
        // Neither cancelled download may be marked complete.
        assertFalse(first.cacheComplete || second.cacheComplete)
    }

    @Test
    fun clearCacheEmptiesMapsJournalsAndFiles() = runBlocking {
        val server = server()
        val controller = initialized()
        controller.ads("ad1")
        // The download runs inside also, before commitAsset, so the file exists by the time
        // clearCache runs.
        controller.commitAsset(server.url(), asset(server.url(), "ad1").also { controller.startVideoDownload(it) })
        assertTrue(controller.clearCache())
        assertTrue(controller.getAdCacheMap().isEmpty() && controller.findAssetByAdId("ad1") == null)
        // The vast and asset journals are both expected to be gone, along with every asset file.
        assertFalse(journal("vast").exists() || journal("asset").exists() || cachedFiles().isNotEmpty())
    }

    @Test
    fun writeJournalFileWritesThatFile() = runBlocking {
        initialized().writeJournalFile("some_journal", "{\"a\":1}")
        assertEquals("{\"a\":1}", File(context.filesDir, "some_journal").readText())
    }

    @Test
    fun clearCacheCoroutineClearsTheRepositorysCache() = runBlocking {
        val controller = initialized()
        controller.ads("ad1")
        // The clear reaches the controller through the repository and the module, and the fresh
        // controller afterwards finds no ads, so the journal was cleared as well.
        ClearCacheCoroutine(PlacementRepository(ApplicationModule(context, PlatformData(), controller))).clear()
        assertTrue(controller.getAdCacheMap().isEmpty())
        assertTrue(initialized().getAdCacheMap().isEmpty())
    }
}
