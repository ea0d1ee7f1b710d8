package com.bytedance.android

import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import org.json.JSONException
import org.json.JSONObject

/** An offer the script asks to show, as the JSON the script sent. */
class AdOffer(val id: String, private val json: JSONObject) {
    /**
     * Returns the offer JSON exactly as the script sent it, including keys this class never reads.
     */
    fun toJson(): String = json.toString()

    companion object {
        /** With [validateSchema] an offer needs a non-empty "id"; a bad offer is reported and fails. */
        fun parse(json: String, validateSchema: Boolean, clientErrorController: ClientErrorControllerIf): Result<AdOffer> = try {
            val offer = JSONObject(json)
            // A missing "id" reads as an empty string, not as an error.
            val id = offer.optString("id")
            // Without validation, an offer with no id is accepted with an empty id.
            if (validateSchema && id.isEmpty()) throw JSONException("Offer has no id")
            Result.Success(AdOffer(id, offer))
        } catch (e: JSONException) {
            val error = "Invalid offer: ${e.message}"
            clientErrorController.sendClientError(HYPRErrorType.HYPRErrorTypeJSONParsingFailure, error, 3)
            // Every parse error is returned as Failure; nothing here throws.
            Result.Failure(error)
        }
    }
}
