package com.bytedance.android

import com.hyprmx.android.sdk.placement.Placement

/** Keeps the placements and passes their load calls and results between the app and the script. */
interface PlacementManager {
    /**
     * Set membership uses PlacementImpl's identity equality, so two objects with one name can both
     * be held.
     */
    val placements: Set<PlacementImpl>
    fun findOrCreatePlacement(placementName: String): Placement
    /**
     * The delegator given here is the one placements created from this JSON act through.
     */
    fun updatePlacements(placementsJsonString: String, placementDelegator: PlacementImpl.PlacementDelegator)
    fun loadAd(placementName: String)
    fun onAdCleared(placementName: String)
    fun onAdExpired(placementName: String)
    fun onLoadAdFailure(placementName: String, error: String)
    fun onLoadAdSuccess(placementName: String, isAvailable: Boolean)
}
