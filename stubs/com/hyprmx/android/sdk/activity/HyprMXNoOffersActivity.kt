// Stand-in for the ad SDK's HyprMXNoOffersActivity screen (outside code that can't be had): a plain activity.
package com.hyprmx.android.sdk.activity

import android.app.Activity

class HyprMXNoOffersActivity : Activity()
