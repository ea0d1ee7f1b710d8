/*
 * Holds a VAST ad parsed from JSON and turns its impressions, linear creative, viewable
 * impressions and verifications into the tracking URLs a player fires. fromJson and fromJsonString
 * build it. The getters filter the linear creative's tracking events and clicks, dropping blank
 * URLs, and group them by second, event name or impression type.
 */
package com.bytedance.android

import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONObject

class VastAd(val impressions: List<Impression>, val linear: Linear, val viewableImpressions: List<ViewableImpression>, val adVerifications: List<AdVerification>) {

    /**
     * Keeps whole AdVerification entries with at least one verification that is required, has a
     * vendor key and uses the omid framework.
     */
    fun getOmidVerifications() = adVerifications.filter {
        it.verifications.any { verification ->
            verification.vendorKey.isNotEmpty() && verification.apiFramework == "omid" && verification.isRequired
        }
    }

    fun getProgressUrlsBySecond(): Map<Long, List<String>> = hashMapOf<Long, MutableList<String>>().also {
        linear.trackingEvents.filter { event ->
            event.event == "progress" && event.url.isNotBlank()
        }.forEach { tracking ->
            val second = tracking.offsetMillis / 1000
            // Offsets become whole seconds by integer division, so 2500 ms and 2999 ms both land
            // under key 2.
            it.getOrPut(second) { mutableListOf() }.add(tracking.url)
        }
    }

    /**
     * Groups every non-progress event with a non-blank URL under its event name.
     */
    fun getProgressUrlsByEvent(): Map<String, List<String>> = hashMapOf<String, MutableList<String>>().also {
        linear.trackingEvents.filter { event ->
            event.event != "progress" && event.url.isNotBlank()
        }.forEach { tracking ->
            it.getOrPut(tracking.event) { mutableListOf() }.add(tracking.url)
        }
    }

    /**
     * Null when no ClickThrough click has a non-blank URL.
     */
    fun getClickThroughUrl() = linear.videoClicks.firstOrNull { click ->
        click.type == "ClickThrough" && click.url.isNotBlank()
    }?.url

    fun getImpressionUrls() = impressions.map {
        it.url
    }

    fun getViewableImpressionUrls(): Map<String, List<String>> = hashMapOf<String, MutableList<String>>().also {
        viewableImpressions.forEach { impression ->
            it.getOrPut(impression.type) { mutableListOf() }.add(impression.url)
        }
    }

    /**
     * Only entries chosen by getOmidVerifications count, and any event whose name contains
     * verificationNotExecuted matches.
     */
    fun getVerificationNotExecutedUrls() = getOmidVerifications().flatMap { v ->
        v.trackingEvents.filter { event ->
            event.event.contains("verificationNotExecuted")
        }.map { tracking ->
            tracking.url
        }
    }

    /**
     * Truncates: 15999 ms gives 15.
     */
    fun getDurationSeconds() = linear.durationMillis / 1000

    /**
     * Skippable only with a known non-zero duration longer than the skip offset; 30000 ms against
     * a 5000 ms offset is skippable.
     */
    fun isSkippable() = linear.durationMillis != 0L && linear.durationMillis > linear.skipOffsetMillis

    fun getClickTrackingUrls() = linear.videoClicks.filter { click ->
        click.type == "ClickTracking" && click.url.isNotBlank()
    }.map { tracking ->
        tracking.url
    }

    companion object {
        /**
         * A null json gives an empty ad, not null; a json without an Ad object makes getJSONObject
         * throw.
         */
        fun fromJson(json: JSONObject?) = if (json != null) {
            val ad = json.getJSONObject("Ad")
            val impressions = Impression.fromJsonArray(ad.optJSONArray("Impressions"))
            val linear = Linear.fromJson(ad.opt("Linear") as JSONObject?)
            val viewableImpressions = ViewableImpression.fromJsonArray(ad.optJSONArray("ViewableImpression"))
            val adVerifications = AdVerification.fromJsonArray(ad.optJSONArray("AdVerifications"))
            VastAd(impressions, linear, viewableImpressions, adVerifications)
        } else {
            VastAd(ArrayList(), Linear(), ArrayList(), ArrayList())
        }

        fun fromJsonString(jsonString: String): VastAd? = try {
            // Any exception from parsing, including a missing Ad key, is logged and returned as
            // null.
            fromJson(JSONObject(jsonString))
        } catch (e: Exception) {
            HyprMXLog.e("Exception parsing JSON vast ad $e")
            null
        }
    }
}
