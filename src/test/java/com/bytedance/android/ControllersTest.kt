/*
 * Tests the placement, initialization and presentation controllers under Robolectric against a
 * JsEngine that keeps each script it is given, in order, in scripts, and returns registered
 * listener objects by name. Each test calls a controller and idles the main looper so queued work
 * runs. It then plays the script's side by calling the listener the controller registered in the
 * engine. Last, it checks the scripts sent, the callbacks caught by recorder proxies and the
 * results returned. SdkExample creates an instance of this class and reuses its fields, collector
 * and presenter.
 */
package com.bytedance.android

import android.os.Looper
import android.util.Base64
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.model.ParameterCollectorIf
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementListener
import com.hyprmx.android.sdk.placement.RewardedPlacementListener
import com.hyprmx.android.sdk.utility.HyprMXProperties
import java.lang.reflect.Proxy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.ads.android.core.powersave.PowerSaveModeListener

/** A [T] that records each call as its name and its arguments other than the placement. */
inline fun <reified T> recorder(events: MutableList<String>) = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
    events += (listOf(method.name) + args.orEmpty().filterNot { it is Placement }).joinToString(" ")
} as T

/**
 * Every controller here reads its parameters from this collector, and the fixed "sdk":"example"
 * entry is what the loadAd and initialization scripts are checked to contain.
 */
val collector = object : ParameterCollectorIf {
    override fun getParameters() = JSONObject().put("sdk", "example")
}

@RunWith(RobolectricTestRunner::class)
class ControllersTest {
    private val app = RuntimeEnvironment.getApplication()
    val engine = JsEngine()
    val errors = mutableListOf<String>()
    /**
     * Client errors become "sendClientError ..." strings in errors, so a test can check the kind
     * of error by its prefix.
     */
    private val errorController = recorder<ClientErrorControllerIf>(errors)
    /**
     * An empty object that relies only on the interface's default members; the tests never check
     * what the delegator receives.
     */
    val delegator = object : PlacementImpl.PlacementDelegator {}
    val events = mutableListOf<String>()
    /**
     * Initialization callbacks go into the same events list as placement listener calls, so within
     * one test that list mixes both in call order.
     */
    val initDelegator = recorder<InitializationDelegator>(events)
    val platformData = PlatformData()
    internal val initializer = InitializationController(engine, platformData, errorController, app, MainScope(), ThreadAssert())
    /**
     * Coroutines on MainScope and work posted to the main handler run only when this is called,
     * which is why each test idles between its calling and its checking.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each call builds a fresh controller with one rewarded placement "p1", so engine.scripts[0]
     * is always its constructor script.
     */
    private fun placements() = PlacementController(engine, collector).also { it.updatePlacements("""[{"name": "p1", "type": "rewarded"}]""", delegator) }
    /**
     * The delegator resolves names through the given PlacementManager, so showAd and the ad
     * callbacks reach the same PlacementImpl whose listener the test has set.
     */
    fun presenter(placements: PlacementManager) = DefaultPresentationController(
        ApplicationModule(app, platformData, CacheControllerTest().controller()), "user1", errorController, app, engine,
        object : PresentationDelegator { override fun getPlacement(placementName: String) = placements.findOrCreatePlacement(placementName) },
        platformData, object : PowerSaveModeListener {}, ThreadAssert(), MainScope()
    )

    /**
     * The first idle sends the initialization script and leaves initialize suspended; play then
     * answers as the script would, and the second idle lets the result resume. getCompleted throws
     * if play gave no answer that completes initialize.
     */
    private fun answer(play: InitializationController.() -> Unit): InitializationResult {
        val result = MainScope().async { initializer.initialize(initDelegator, collector) }
        idle()
        initializer.play()
        idle()
        return result.getCompleted()
    }

    @Test
    fun placementsLoadAdsAndFollowTheScript() {
        val controller = placements()
        val p1 = (controller.findOrCreatePlacement("p1") as PlacementImpl).apply { listener = recorder<PlacementListener>(events) }
        // The quote in the name checks that it is escaped as a JavaScript string literal, as the
        // second expected script shows.
        controller.loadAd("p\"1")
        idle()
        assertEquals("""var HYPRPlacementController = new PlacementController([{"name": "p1", "type": "rewarded"}]);""", engine.scripts[0])
        assertEquals("""HYPRPlacementController.loadAd("p\"1", {"sdk":"example","parameterSource":"inventoryCheck"})""", engine.scripts[1])
        val script = engine["HYPRPlacementListener"] as PlacementManager
        script.onLoadAdSuccess("p1", true)
        idle()
        assertTrue(p1.isAvailable)
        // A second success with false and a failure each report not available, expiry reports
        // expired, and a clear for an unknown name adds that placement without any listener call.
        script.onLoadAdSuccess("p1", false)
        script.onLoadAdFailure("p1", "no fill")
        script.onAdExpired("p1")
        script.onAdCleared("unknown")
        idle()
        assertEquals(listOf("onAdAvailable", "onAdNotAvailable", "onAdNotAvailable", "onAdExpired"), events)
        assertEquals(setOf("p1", "unknown"), controller.placements.map { it.placementName }.toSet())
    }

    @Test
    fun updatePlacementsKeepsExistingInstancesAndRejectsBadJson() {
        val controller = placements()
        val p1 = controller.placements.single().apply { isAvailable = true; listener = recorder<PlacementListener>(events) }
        // An existing name keeps its instance, availability and listener and only takes the new
        // type; new names are added.
        controller.updatePlacements("""[{"name": "p1", "type": "interstitial"}, {"name": "p2", "type": "rewarded"}]""", delegator)
        assertSame(p1, controller.findOrCreatePlacement("p1"))
        assertTrue(p1.isAvailable && p1.listener != null && p1.placementType == "interstitial")
        // Truncated JSON throws JSONException, and the next check shows that "p3" was not added,
        // so the earlier set of placements stays.
        assertTrue(runCatching { controller.updatePlacements("""[{"name": "p3"}, {"nam""", delegator) }.exceptionOrNull() is JSONException)
        assertEquals(setOf("p1", "p2"), controller.placements.map { it.placementName }.toSet())
    }

    @Test
    fun initializationReportsTheScriptsAnswer() {
        HyprMXProperties.baseUrl = "http://127.0.0.1:8123/sdk"
        val success = answer { setCompletionEndpoint("http://c"); initializeOMSDK("http://om", "p", "1"); initializationSuccessWithPlacements("[]", 7) }
        assertTrue(engine.scripts[0].contains("""new InitializationController("127.0.0.1:8123")""") && engine.scripts[0].contains(""""sdk":"example""""))
        assertEquals("[]", (success as InitializationResult.Success).placementsJsonString)
        // The version given with success, 7, is stored in platformData, and the two delegator
        // calls are recorded in the order the answer made them.
        assertEquals(listOf(7, "setCompletionEndpoint http://c", "initOmSdk http://om p 1"), listOf(platformData.javascriptVersion) + events)
        // The failure text "HTTP 406" gives the Unavailable object, while any other text, such as
        // "500", gives a Failure carrying that text.
        assertSame(InitializationResult.Unavailable, answer { initializationFailed("HTTP 406") })
        assertEquals("500", (answer { initializationFailed("500") } as InitializationResult.Failure).error)
        // Of updateJavascript's two numbers the result carries the second, 3, as the new version.
        assertEquals(3, (answer { updateJavascript("http://js", 2, 3) } as InitializationResult.JavascriptUpdated).javascriptVersion)
        // When evaluating the script itself fails, its message becomes the Failure's error.
        assertEquals("boom", (answer { engine.fail("boom") } as InitializationResult.Failure).error)
    }

    @Test
    fun initializationTakesOneAnswerAndUpgradeFailureWaitsForTheNext() {
        // Once success has completed initialize, the late failure is not delivered as a result but
        // sent as an internal client error.
        answer { initializationSuccessWithPlacements("[]", 1); initializationFailed("late") }
        assertTrue(errors.single().startsWith("sendClientError HYPRErrorTypeSDKInternalError"))
        val next = MainScope().async { initializer.reportUpgradeFailure("can't upgrade") }
        idle()
        // The upgrade failure is passed to the script, and the call stays suspended (isActive)
        // until the script's next answer.
        assertTrue(engine.scripts.last().endsWith("""javascriptUpgradeFailed("can't upgrade");""") && next.isActive)
        initializer.initializationFailed("500")
        idle()
        assertEquals("500", (next.getCompleted() as InitializationResult.Failure).error)
    }

    @Test
    fun presentationShowsOffersAndReportsToTheScriptAndListeners() {
        val placements = placements()
        val presenter = presenter(placements)
        val p1 = (placements.findOrCreatePlacement("p1") as PlacementImpl).apply { listener = recorder<RewardedPlacementListener>(events) }
        presenter.initialize()
        presenter.showAd(p1)
        // Showing a VAST offer sets PresentationState.offerPresentation, whose channel later
        // carries the trampoline.
        presenter.showVastOffer("""{"id": "offer1"}""", 5, "{}", "om")
        idle()
        // The trampoline arrives Base64 encoded; the event on the channel holds the decoded text
        // "go".
        presenter.onTrampolineReceived(Base64.encodeToString("go".toByteArray(), 0), "c", "s", "i")
        idle()
        val channel = PresentationState.offerPresentation!!.presentationEvents
        assertEquals("go", (channel.tryReceive().getOrThrow() as PresentationEvent.TrampolineReceived).trampoline)
        presenter.showWebOffer("""{"no": "id"}""", "{}", 1, "{}")
        presenter.showRequiredInfo("""[{"name": "age", "type": "number"}]""", "{}")
        presenter.showRequiredInfo("""[{"name": "age"}]""", "{}")
        presenter.showNoAd("{}")
        presenter.adStarted("p1"); presenter.adRewarded("p1", "coins", "5"); presenter.adFinished("p1"); presenter.adCanceled("p1"); presenter.adDisplayError("p1", "e")
        idle()
        // Four pulls for three expected screens make the last one null, proving that nothing else
        // was started: neither the web offer without an id nor the second required-info call
        // opened a screen.
        val started = List(4) { shadowOf(app).nextStartedActivity?.component?.className?.substringAfterLast('.') }
        assertEquals(listOf("HyprMXNoOffersActivity", "HyprMXRequiredInformationActivity", "HyprMXOfferViewerActivity", null), started)
        // adFinished reports closed with true and adCanceled with false, and the display error
        // reaches the listener as DISPLAY_ERROR, not as the "e" given.
        assertEquals(listOf("onAdStarted", "onAdRewarded coins 5", "onAdClosed true", "onAdClosed false", "onAdDisplayError DISPLAY_ERROR"), events)
        assertEquals(
            listOf("""const HYPRPresentationController = new PresentationController({"userId":"user1"});""", "HYPRPresentationController.showAd('p1');",
                "HYPRPresentationController.adDismissed(false);", "HYPRPresentationController.requiredInfoPresentationCancelled();"),
            engine.scripts.filter { it.contains("HYPRPresentationController") }
        )
    }
}
