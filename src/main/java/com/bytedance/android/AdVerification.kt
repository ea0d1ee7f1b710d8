/*
 * Turns a JSON array of AdVerifications entries into AdVerification objects, each with its
 * Verification resources and the tracking events Tracking.fromJsonArray builds from its
 * TrackingEvents array.
 */
package com.bytedance.android

import org.json.JSONArray

/** A VAST AdVerifications entry: its verification resources and its tracking events. */
class AdVerification(val verifications: List<Verification>, val trackingEvents: List<Tracking>) {
    class Verification(val vendorKey: String, val apiFramework: String, val isRequired: Boolean)

    companion object {
        /**
         * A null array gives a range of zero, so the !! below never runs on null and the result is
         * an empty list.
         */
        fun fromJsonArray(array: JSONArray?): List<AdVerification> = (0 until (array?.length() ?: 0)).map {
            val json = array!!.getJSONObject(it)
            val resources = json.optJSONArray("Verification") ?: JSONArray()
            val verifications = (0 until resources.length()).map { index ->
                val resource = resources.getJSONObject(index)
                Verification(resource.optString("vendor"), resource.optString("apiFramework"), resource.optBoolean("required"))
            }
            AdVerification(verifications, Tracking.fromJsonArray(json.optJSONArray("TrackingEvents")))
        }
    }
}
