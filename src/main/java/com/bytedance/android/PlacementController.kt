package com.bytedance.android

import android.webkit.JavascriptInterface
import com.hyprmx.android.sdk.model.ParameterCollectorIf
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/***
 * PlacementController is used by the JS to notify us when a placement is handled via the HYPRPlacementListener object.
 * and to notify the JS when the Java wants to load an ad.
 */

internal class PlacementController(private val jsEngine: JsEngine, val queryParams: ParameterCollectorIf) : CoroutineScope, PlacementManager {
    /**
     * MainScope uses Dispatchers.Main with a SupervisorJob, so one failed launch doesn't cancel
     * the other pending calls.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override val placements = mutableSetOf<PlacementImpl>()

    init {
        (jsEngine as JavascriptRegistrar).addJavascriptInterface(this, "HYPRPlacementListener")
    }

    /***
     * Finds or creates a new placement with the given name.
     */
    override fun findOrCreatePlacement(placementName: String): Placement {
        // Lookup is a linear scan by name. The set holds at most one entry per name only because
        // every add goes through a failed name match first.
        var placement = placements.firstOrNull {
            it.placementName == placementName
        }
        if (placement == null) {
            placement = JsBridge.createPlacement(placementName)
            placements.add(placement)
        }
        return placement
    }

    /***
     * Merges the parsed placements into the known ones and creates the JS placement controller.
     */
    override fun updatePlacements(placementsJsonString: String, placementDelegator: PlacementImpl.PlacementDelegator) {
        // Throws JSONException on malformed input before anything is merged, so the set is left
        // unchanged.
        val newPlacements = PARSER.parsePlacements(placementDelegator, placementsJsonString)
        for (placement in newPlacements) {
            val existingPlacement = placements.firstOrNull { it.placementName == placement.placementName }

            // The existing instance is updated in place rather than replaced, so holders of the
            // old reference, and its listener and availability, stay valid.
            if (existingPlacement != null) {
                existingPlacement.placementType = placement.placementType
                existingPlacement.delegator = placementDelegator
            } else {
                placements.add(placement)
            }
        }
        // The JS receives the raw JSON string, not the merged set, so placements known only
        // locally are absent from the JS controller.
        launch {
            JsBridge.evaluate(jsEngine, "var HYPRPlacementController = new PlacementController($placementsJsonString);")
        }
    }

    /***
     * Tells the JS to load an ad.  Results should be returned via the onLoadAdSuccess function.
     */
    override fun loadAd(placementName: String) {
        launch {
            val queryParameters = QueryParameters(queryParams, ParameterSource("inventoryCheck")).getParameters()
            // JSONObject.quote escapes the name and wraps it in quotes, so a placement name with
            // quotes or backslashes can't break out of the string literal in the JS call.
            val jsCall = "HYPRPlacementController.loadAd(${JSONObject.quote(placementName)}, $queryParameters)"
            JsBridge.evaluate(jsEngine, jsCall)
        }
    }

    /***
     * Called by the JS to notify us that an ad has been cleared for [placementName].
     */
    @JavascriptInterface
    override fun onAdCleared(placementName: String) {
        // JavascriptInterface methods are called on a JS bridge thread, not the main thread.
        // Relaunching on the main scope keeps every touch of the placements set on one thread.
        launch {
            HyprMXLog.d("onAdCleared - $placementName")
            // A callback for a name never seen before adds a new placement here rather than
            // dropping the event.
            val placement = findOrCreatePlacement(placementName) as PlacementImpl
            placement.isAvailable = false
        }
    }

    /***
     * Called by the JS to notify us that an ad has expired for [placementName].
     */
    @JavascriptInterface
    override fun onAdExpired(placementName: String) {
        launch {
            HyprMXLog.d("onAdExpired - $placementName")
            val placement = findOrCreatePlacement(placementName) as PlacementImpl
            placement.isAvailable = false
            // A placement without a listener still has isAvailable cleared; only the notification
            // is skipped.
            placement.listener?.onAdExpired(placement)
        }
    }

    /***
     * Called by the JS to notify us that loading an ad for [placementName] failed with [error].
     */
    @JavascriptInterface
    override fun onLoadAdFailure(placementName: String, error: String) {
        launch {
            HyprMXLog.d("onLoadAdFailure - $error")
            val placement = findOrCreatePlacement(placementName) as PlacementImpl
            placement.isAvailable = false
            placement.listener?.onAdNotAvailable(placement)
        }
    }

    /***
     * Called by the JS to notify us that an ad for [placementName] is available or not based on [isAvailable].
     */
    @JavascriptInterface
    override fun onLoadAdSuccess(placementName: String, isAvailable: Boolean) {
        launch {
            // The listener is read before the availability flag is set, so the callback sees the
            // new state.
            val placement = findOrCreatePlacement(placementName) as PlacementImpl
            val listener = placement.listener
            placement.isAvailable = isAvailable
            if (isAvailable) {
                listener?.onAdAvailable(placement)
            } else {
                listener?.onAdNotAvailable(placement)
            }
        }
    }

    /***
     * Defines a string parser util for placements
     */
    companion object PARSER {
        fun parsePlacements(placementDelegator: PlacementImpl.PlacementDelegator, placementsJsonString: String) : Set<PlacementImpl> {
            val placementArray = JSONArray(placementsJsonString)
            val placements = mutableSetOf<PlacementImpl>()
            for (index in 0 until placementArray.length()) {
                // Each element is re-serialized to a string so fromJson gets one placement object
                // per call.
                val placementJson = placementArray.get(index).toString()
                placements.add(PlacementImpl.fromJson(placementDelegator, placementJson))
            }
            return placements
        }
    }
}
