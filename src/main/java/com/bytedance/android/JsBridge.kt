package com.bytedance.android

import org.json.JSONObject

/** The calls the native side makes into the SDK's script. */
object JsBridge {
    fun evaluate(engine: JsEngine, javascript: String) = engine.evaluate(javascript)

    /** A placement the server has not described yet. */
    fun createPlacement(placementName: String) = PlacementImpl(null, placementName, PlacementImpl.TYPE_INVALID)

    /** Sets up the offer's controller in the script and gives the engine the offer runs in. */
    fun forOffer(engine: JsEngine, platformData: PlatformData, userId: String, offerJson: String): JsEngine {
        // offerJson must be valid JSON object text, else JSONObject throws JSONException.
        val config = JSONObject().put("userId", userId).put("platformData", platformData.toJson()).put("offer", JSONObject(offerJson))
        // config is spliced in as its JSON text, which the script reads as an object literal.
        evaluate(engine, "const HYPROfferController = new OfferController($config);")
        return engine
    }
}
