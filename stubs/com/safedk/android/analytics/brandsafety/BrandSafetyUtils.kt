// Stand-in for the SafeDK brand-safety hooks (outside code that can't be had): logs the ad click it is told of.
package com.safedk.android.analytics.brandsafety

import android.content.Intent
import com.safedk.android.utils.Logger

object BrandSafetyUtils {
    @JvmStatic
    fun detectAdClick(intent: Intent, sdkPackageName: String) {
        Logger.d("detectAdClick $sdkPackageName ${intent.component?.className}")
    }
}
