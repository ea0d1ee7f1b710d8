/*
 * Keeps one slot for each kind of presentation in a process-wide object. The three classes below
 * are the values those slots hold, and Tracker.reset empties all three slots together.
 */
package com.bytedance.android

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ReceiveChannel

/** The presentations handed from the controller to the screens that show them. */
object PresentationState {
    @Volatile var offerPresentation: OfferPresentation? = null
    @Volatile var requiredInfoPresentation: RequiredInfoPresentation? = null
    @Volatile var noOfferPresentation: NoOfferPresentation? = null

    /**
     * There is a single shared Tracker, and its reset acts on this object's fields, not on any
     * state of its own.
     */
    val tracker = Tracker()

    class Tracker {
        /** Forgets the presentations of the ad that ended. */
        fun reset() {
            offerPresentation = null
            requiredInfoPresentation = null
            noOfferPresentation = null
        }
    }
}

class OfferPresentation(
    val ad: AdOffer,
    val callbacks: PresentationCallbacks,
    val omCustomData: String?,
    val timeSpent: Long,
    val params: String,
    val presentationEvents: ReceiveChannel<PresentationEvent>,
    val offerJsEngine: JsEngine
)

class RequiredInfoPresentation(
    val callbacks: PresentationCallbacks,
    val answers: SharedPreferences,
    val platformData: PlatformData,
    val uiComponents: Any,
    val requiredInfo: List<RequiredInfo>
)

class NoOfferPresentation(val callbacks: PresentationCallbacks, val uiComponents: Any)
