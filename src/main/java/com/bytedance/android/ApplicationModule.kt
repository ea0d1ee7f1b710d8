/*
 * Builds the offer, required-info and no-offer presentations from the arguments each factory gets,
 * and hands out the cache manager and platform data given to the constructor. Required-info
 * answers live in the private SharedPreferences file hyprmx_required_info of the context.
 */
package com.bytedance.android

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.ReceiveChannel

/** Creates the SDK's presentations and hands out what they need. */
class ApplicationModule(private val context: Context, private val platformData: PlatformData, private val cacheManager: CacheManager) {
    fun cacheController() = cacheManager

    /** The user's answers to required information. */
    fun requiredInfoRepository(): SharedPreferences = context.getSharedPreferences("hyprmx_required_info", Context.MODE_PRIVATE)

    /**
     * Returns the same PlatformData object as platformDataProvider, which is the constructor's
     * instance.
     */
    fun platformDataRepository() = platformData

    fun platformDataProvider() = platformData

    /**
     * The offer, callbacks, custom data, time spent, params, event channel and engine go to
     * OfferPresentation in that order.
     */
    fun createOfferPresentation(
        applicationModule: ApplicationModule,
        ad: AdOffer,
        callbacks: PresentationCallbacks,
        omCustomData: String?,
        timeSpent: Long,
        params: String,
        presentationEvents: ReceiveChannel<PresentationEvent>,
        offerJsEngine: JsEngine
    ) = OfferPresentation(ad, callbacks, omCustomData, timeSpent, params, presentationEvents, offerJsEngine)

    fun createRequiredInfoPresentation(
        callbacks: PresentationCallbacks,
        requiredInfoRepository: SharedPreferences,
        platformData: PlatformData,
        platformDataRepository: PlatformData,
        uiComponents: Any,
        requiredInfo: List<RequiredInfo>
    ) = RequiredInfoPresentation(callbacks, requiredInfoRepository, platformData, uiComponents, requiredInfo)

    fun createNoOfferPresentation(callbacks: PresentationCallbacks, uiComponents: Any) = NoOfferPresentation(callbacks, uiComponents)
}
