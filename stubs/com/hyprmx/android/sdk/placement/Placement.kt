// Stand-in for the ad SDK's public placement interface (outside code that can't be had).
package com.hyprmx.android.sdk.placement

interface Placement {
    val placementName: String
}
