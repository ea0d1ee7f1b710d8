// Stand-in for the ad SDK's rewarded placement listener interface (outside code that can't be had).
package com.hyprmx.android.sdk.placement

interface RewardedPlacementListener : PlacementListener {
    fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int)
}
