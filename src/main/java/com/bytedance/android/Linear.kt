package com.bytedance.android

import org.json.JSONObject

/**
 * A VAST Linear creative. Without a skipoffset the ad can't be skipped, so the offset is then
 * Long.MAX_VALUE.
 */
class Linear(
    val durationMillis: Long = 0,
    val skipOffsetMillis: Long = Long.MAX_VALUE,
    val trackingEvents: List<Tracking> = emptyList(),
    val videoClicks: List<VideoClick> = emptyList()
) {
    /** A VideoClicks child (ClickThrough, ClickTracking, CustomClick) and its URL. */
    class VideoClick(val type: String, val url: String)

    companion object {
        fun fromJson(json: JSONObject?): Linear {
            // No Linear element gives duration 0 and no skip.
            if (json == null) return Linear()
            // A malformed or blank duration counts as 0.
            val duration = parseTime(json.optString("Duration"), 0) ?: 0
            val clicks = json.optJSONObject("VideoClicks")?.let { ViewableImpression.fromJson(it) }.orEmpty()
            return Linear(
                duration,
                parseTime(json.optString("skipoffset"), duration) ?: Long.MAX_VALUE,
                Tracking.fromJsonArray(json.optJSONArray("TrackingEvents"), duration),
                clicks.map { VideoClick(it.type, it.url) }
            )
        }

        /** VAST time "HH:MM:SS[.mmm]" or a percentage of [durationMillis], in ms; null when blank or malformed. */
        fun parseTime(value: String, durationMillis: Long): Long? {
            // For example, "50%" of 30000 ms gives 15000; "abc%" gives null.
            if (value.endsWith("%")) return value.dropLast(1).toDoubleOrNull()?.let { (durationMillis * it / 100).toLong() }
            val parts = value.split(":")
            // Anything without exactly two colons, blank included, gives null.
            if (parts.size != 3) return null
            val hours = parts[0].toLongOrNull() ?: return null
            val minutes = parts[1].toLongOrNull() ?: return null
            val seconds = parts[2].toDoubleOrNull() ?: return null
            // For example, "00:01:30.5" gives 60000 + 30500 = 90500 ms.
            return (hours * 3600 + minutes * 60) * 1000 + Math.round(seconds * 1000)
        }
    }
}
