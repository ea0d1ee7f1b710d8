/*
 * Tests VastAd parsing of a JSON form of a VAST ad: every URL kind from sampleVast, the empty ad
 * from null, null for unparsable or ad-less text, the skippable rule, how progress offsets group
 * by whole second, and which OMID verifications count. linear builds the smallest ad these rules
 * need, with only a Linear part.
 */
package com.bytedance.android

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A VAST ad in JSON with one of each kind of URL. */
val sampleVast = """{"Ad": {
    "Impressions": [{"URL": "http://i/1"}, {"URL": "http://i/2"}],
    "ViewableImpression": [{"Viewable": ["http://v/1"], "NotViewable": "http://v/2"}],
    "Linear": {"Duration": "00:00:15.999", "skipoffset": "00:00:05",
      "TrackingEvents": [{"event": "start", "URL": "http://t/start"}, {"event": "progress", "offset": "00:00:02.250", "URL": "http://t/p2"}],
      "VideoClicks": {"ClickThrough": "http://c/through", "ClickTracking": ["http://c/1", "http://c/2"]}},
    "AdVerifications": [{"Verification": [{"vendor": "vendor1", "apiFramework": "omid", "required": true}],
      "TrackingEvents": [{"event": "verificationNotExecuted", "URL": "http://omid/ne"}]}]}}"""

@RunWith(RobolectricTestRunner::class)
class VastAdTest {
    /**
     * The skipoffset key is left out entirely when skip is null, which is the "no offset" case.
     */
    private fun linear(duration: String, skip: String? = null, tracking: String = "[]") =
        """{"Ad": {"Linear": {"Duration": "$duration", ${skip?.let { "\"skipoffset\": \"$it\"," } ?: ""} "TrackingEvents": $tracking}}}"""

    @Test
    fun parsesEveryUrlOfAnAd() {
        val ad = VastAd.fromJsonString(sampleVast)!!
        assertEquals(listOf("http://i/1", "http://i/2"), ad.getImpressionUrls())
        // A single NotViewable string becomes a list of one, just as the Viewable array does.
        assertEquals(mapOf("Viewable" to listOf("http://v/1"), "NotViewable" to listOf("http://v/2")), ad.getViewableImpressionUrls())
        assertEquals("http://c/through", ad.getClickThroughUrl())
        assertEquals(listOf("http://c/1", "http://c/2"), ad.getClickTrackingUrls())
        // Offset 00:00:02.250 is filed under second 2, so fractions are dropped rather than
        // rounded.
        assertEquals(mapOf(2L to listOf("http://t/p2")), ad.getProgressUrlsBySecond())
        assertEquals(mapOf("start" to listOf("http://t/start")), ad.getProgressUrlsByEvent())
        // Duration 00:00:15.999 gives 15, again dropping the fraction.
        assertEquals(15L, ad.getDurationSeconds())
        assertEquals(1, ad.getOmidVerifications().size)
        assertEquals(listOf("http://omid/ne"), ad.getVerificationNotExecutedUrls())
    }

    @Test
    fun nullJsonGivesTheEmptyAdAndBadJsonNull() {
        val empty = VastAd.fromJson(null)
        assertTrue(empty.getImpressionUrls().isEmpty())
        assertNull(empty.getClickThroughUrl())
        assertFalse(empty.isSkippable())
        assertNull(VastAd.fromJsonString("{not json"))
        // Valid JSON with no "Ad" object also gives null, unlike fromJson(null), which gives the
        // empty ad.
        assertNull(VastAd.fromJsonString("""{"NoAd": {}}"""))
    }

    @Test
    fun skippableOnlyWhenLongerThanTheSkipOffset() {
        // 30 s with skip at 5 s is skippable, 10 s with skip at 15 s is not, no offset is not, and
        // a percentage offset of 50% counts as skippable.
        assertTrue(VastAd.fromJsonString(linear("00:00:30", "00:00:05"))!!.isSkippable())
        assertFalse(VastAd.fromJsonString(linear("00:00:10", "00:00:15"))!!.isSkippable())
        assertFalse(VastAd.fromJsonString(linear("00:00:30"))!!.isSkippable())
        assertTrue(VastAd.fromJsonString(linear("00:00:30", "50%"))!!.isSkippable())
    }

    @Test
    fun progressOffsetsWithinOneSecondShareItInOrder() {
        val tracking = """[{"event": "progress", "offset": "00:00:01.999", "URL": "http://a"},
            {"event": "progress", "offset": "00:00:01.500", "URL": "http://b"},
            {"event": "progress", "offset": "00:00:03", "URL": " "}]"""
        // 1.999 and 1.500 both fall under second 1 and keep file order, not time order, and the
        // blank URL at 3 s adds no key at all.
        assertEquals(mapOf(1L to listOf("http://a", "http://b")), VastAd.fromJsonString(linear("00:00:30", tracking = tracking))!!.getProgressUrlsBySecond())
    }

    @Test
    fun omidFilterKeepsOnlyRequiredOmidWithVendor() {
        fun verification(vendor: String, api: String, required: Boolean, url: String) =
            """{"Verification": [{"vendor": "$vendor", "apiFramework": "$api", "required": $required}],
              "TrackingEvents": [{"event": "verificationNotExecuted", "URL": "$url"}]}"""
        val ad = VastAd.fromJsonString(
            """{"Ad": {"AdVerifications": [${verification("v", "omid", true, "http://keep")}, ${verification("v", "omid", false, "http://optional")},
              ${verification("", "omid", true, "http://novendor")}, ${verification("v", "other", true, "http://other")}]}}"""
        )!!
        // Only the first entry keeps its URL: not required, an empty vendor or a framework other
        // than "omid" each drop an entry.
        assertEquals(listOf("http://keep"), ad.getVerificationNotExecutedUrls())
    }
}
