package com.bytedance.android

import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementListener
import org.json.JSONObject

/**
 * The delegator may be null, and isAvailable starts false.
 */
class PlacementImpl(var delegator: PlacementDelegator?, override val placementName: String, var placementType: String) : Placement {
    var isAvailable = false
    var listener: PlacementListener? = null

    /** Acts for a placement on the SDK's side. */
    interface PlacementDelegator

    companion object {
        const val TYPE_INVALID = "invalid"

        /** A placement from its server description {"name": ..., "type": ...}. */
        fun fromJson(delegator: PlacementDelegator, json: String): PlacementImpl {
            // Malformed JSON throws JSONException, which is not caught here.
            val placement = JSONObject(json)
            // A missing name throws, while a missing type becomes TYPE_INVALID instead of failing.
            return PlacementImpl(delegator, placement.getString("name"), placement.optString("type", TYPE_INVALID))
        }
    }
}
