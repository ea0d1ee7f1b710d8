// Stand-in for the ad SDK's HyprMXOfferViewerActivity screen (outside code that can't be had): a plain activity.
package com.hyprmx.android.sdk.activity

import android.app.Activity

class HyprMXOfferViewerActivity : Activity()
