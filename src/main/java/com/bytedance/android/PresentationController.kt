package com.bytedance.android

import com.hyprmx.android.sdk.placement.Placement

/** Shows ads through the SDK's script. */
interface PresentationController {
    fun initialize()
    /**
     * Takes PlacementImpl, not the Placement interface.
     */
    fun showAd(placement: PlacementImpl)
}

/** What a presented screen reports back to the script. */
interface PresentationCallbacks {
    fun onAdDismissed(nextAdWaiting: Boolean)
    fun onAdRewarded()
    fun requiredInfoPresentationCancelled()
    /**
     * The answers arrive as one string, and no parsing happens here.
     */
    fun requiredInfoPresentationCompletedWithParams(requiredInfoParams: String)
}

/** Finds the placement a presentation callback names. */
interface PresentationDelegator {
    fun getPlacement(placementName: String): Placement
}
