/*
 * Connects a JavaScript engine to Android activities for showing ads. Script calls the
 * @JavascriptInterface methods registered under "HYPRPresentationListener", and each one launches
 * a coroutine. That coroutine either parses JSON, stores a presentation object in
 * PresentationState and starts the matching activity, or forwards the event to a placement
 * listener. In the other direction, the PresentationController and PresentationCallbacks overrides
 * evaluate script on HYPRPresentationController, which only exists after initialize has run.
 * Trampoline events reach the current offer through the shared presentationEvents channel, and
 * parse failures are reported back to script as a cancellation or dismissal instead of being
 * thrown.
 */
package com.bytedance.android

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import com.hyprmx.android.sdk.activity.HyprMXNoOffersActivity
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.RewardedPlacementListener
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject
import sdk.ads.android.core.powersave.PowerSaveModeListener

/**
 * Acts as its own CoroutineScope, so every launch below runs in the injected scope; cancelling
 * that scope also cancels any bridge work still pending.
 */
class DefaultPresentationController(
    private val applicationModule: ApplicationModule,
    val userId: String,
    val clientErrorController: ClientErrorControllerIf,
    val context: Context,
    private val jsEngine: JsEngine,
    val presentationDelegator: PresentationDelegator,
    val platformData: PlatformData,
    powerSaveModeListener: PowerSaveModeListener,
    assert: ThreadAssert,
    scope: CoroutineScope
) : CoroutineScope,
    PresentationController, PresentationCallbacks {

    /**
     * The added CoroutineName only labels the coroutines; the Job and dispatcher still come from
     * the injected scope.
     */
    private val scope =
        scope + CoroutineName("DefaultPresentationController")

    /**
     * Delegating to the named scope is what makes the bare launch calls in this class use it.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    init {
        // Registration happens at construction, so script may call in before any offer exists; the
        // ?. on presentationEvents covers that case.
        jsEngine.register(this, "HYPRPresentationListener")
    }

    /**
     * Null until the first offer is presented, then replaced on every presentOffer, so trampoline
     * events only ever reach the latest offer.
     */
    var presentationEvents: PresentationEventChannel<PresentationEvent>? = null

    @JavascriptInterface
    fun showVastOffer(adJSONString: String, time: Long, params: String, omCustomData: String) {
        // The script call returns at once; parsing and the activity start happen later in the
        // coroutine.
        launch {
            // VAST offers pass omCustomData but leave uiComponentsString and placementName null.
            presentOffer(adJSONString, time, params, omCustomData = omCustomData)
        }
    }

    @JavascriptInterface
    fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch {
            val requiredInfoIntent = Intent(context, HyprMXRequiredInformationActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context, which this context may be.
            requiredInfoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val requiredDataResult = RequiredInfo.parseList(requiredInfoString)
            if (requiredDataResult is Result.Success) {
                // The intent carries no extras, so the shared PresentationState field is the only
                // way the presentation reaches the new activity; it is set before the start.
                PresentationState.requiredInfoPresentation =
                    applicationModule.createRequiredInfoPresentation(
                        this@DefaultPresentationController,
                        applicationModule.requiredInfoRepository(),
                        platformData,
                        applicationModule.platformDataRepository(),
                        JsonSerializer.parse(uiComponentsString),
                        requiredDataResult.value
                    )
                startActivitySafely(context, requiredInfoIntent)
            } else if (requiredDataResult is Result.Failure) {
                HyprMXLog.e("Cancelling ad because Required Information is Invalid. ${requiredDataResult.value}")
                // No activity is started here; script is told the required-info step was
                // cancelled.
                requiredInfoPresentationCancelled()
            }
        }
    }

    @JavascriptInterface
    fun showNoAd(uiComponentsString: String) {
        launch {
            val noOfferIntent =
                Intent(
                    context,
                    HyprMXNoOffersActivity::class.java
                )
            noOfferIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // As with required info, the presentation is stored before the activity that shows it
            // is started.
            PresentationState.noOfferPresentation =
                applicationModule.createNoOfferPresentation(
                    this@DefaultPresentationController,
                    JsonSerializer.parse(uiComponentsString)
                )

            startActivitySafely(context, noOfferIntent)
        }
    }

    @JavascriptInterface
    fun showMraidOffer(
        adJSONString: String,
        uiComponentsString: String,
        placementName: String,
        time: Long,
        params: String
    ) {
        launch {
            // MRAID offers are the only ones that pass placementName, and they pass no
            // omCustomData.
            presentOffer(
                adJSONString,
                time,
                params,
                uiComponentsString = uiComponentsString,
                placementName = placementName
            )
        }
    }

    @JavascriptInterface
    fun showWebtrafficOffer(
        adJSONString: String,
        uiComponentsString: String,
        time: Long,
        params: String
    ) {
        launch {
            // Webtraffic and web offers take the same path with the same arguments.
            presentOffer(
                adJSONString,
                time,
                params,
                uiComponentsString = uiComponentsString
            )
        }
    }

    @JavascriptInterface
    fun showWebOffer(
        adJSONString: String,
        uiComponentsString: String,
        time: Long,
        params: String
    ) {
        launch {
            presentOffer(
                adJSONString,
                time,
                params,
                uiComponentsString = uiComponentsString
            )
        }
    }

    /**
     * Shared by all offer types, whose only differences are which optional strings they pass.
     */
    private fun presentOffer(
        adJSONString: String,
        time: Long,
        params: String,
        uiComponentsString: String? = null,
        omCustomData: String? = null,
        placementName: String? = null
    ) {
        // Schema validation is on, and parse problems may be reported through
        // clientErrorController.
        val adResult = AdOffer.parse(
            adJSONString,
            validateSchema = true,
            clientErrorController = clientErrorController
        )

        if (adResult is Result.Success) {
            val adIntent = Intent(context, HyprMXOfferViewerActivity::class.java)
            adIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The previous channel is replaced rather than closed here, so later trampoline events
            // go to this offer only.
            presentationEvents = ChannelFactory.create(-2)
            // The offer gets the receiving side of the new channel plus its own script bridge,
            // built from the engine, the user id and the offer's JSON.
            PresentationState.offerPresentation = applicationModule.createOfferPresentation(
                applicationModule,
                adResult.value,
                callbacks = this,
                omCustomData = omCustomData,
                timeSpent = time,
                params = params,
                presentationEvents = presentationEvents!!.asReceiver(),
                offerJsEngine = JsBridge.forOffer(
                    jsEngine,
                    applicationModule.platformDataProvider(),
                    userId,
                    adResult.value.toJson()
                )
            )
            startActivitySafely(context, adIntent)
        } else if (adResult is Result.Failure) {
            // A bad offer is treated as a dismissal with no next ad waiting, which also resets the
            // tracker.
            onAdDismissed(false)
        }
    }

    @JavascriptInterface
    fun onTrampolineReceived(
        trampoline: String,
        completionUrl: String,
        sdkConfig: String,
        impressions: String
    ) {
        launch {
            // Dropped silently when no offer has been presented yet; the trampoline string is
            // decoded before it is sent.
            presentationEvents?.send(
                PresentationEvent.TrampolineReceived(
                    ClientStringHelper.decode(trampoline),
                    completionUrl,
                    sdkConfig,
                    impressions
                )
            )
        }
    }

    @JavascriptInterface
    fun onTrampolineError(error: String) {
        launch {
            presentationEvents?.send(PresentationEvent.TrampolineError(error))
        }
    }

    @JavascriptInterface
    fun adFinished(placementName: String) {
        launch {
            // This is a non-null cast, so an unknown name or a placement of another type throws
            // inside the coroutine.
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl

            // true marks a finished ad; adCanceled reports the same callback with false.
            placement.listener?.onAdClosed(placement, true)
        }
    }

    @JavascriptInterface
    fun adRewarded(placementName: String, rewardText: String, rewardQuantity: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl

            // Only rewarded listeners are told; any other listener type makes this null, and
            // nothing happens.
            val rewardedPlacementListener = placement.listener as? RewardedPlacementListener
            // rewardQuantity must be a decimal integer: "5" becomes 5, while "5.0" throws
            // NumberFormatException.
            rewardedPlacementListener?.onAdRewarded(placement, rewardText, rewardQuantity.toInt())
        }
    }

    @JavascriptInterface
    fun adDisplayError(placementName: String, errorMsg: String) {
        launch {
            val errorString = "adDisplayError with error: $errorMsg"
            HyprMXLog.d(errorString)
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl

            // The listener is told first, then the error is logged and sent to the error
            // controller with the same message.
            placement.listener?.onAdDisplayError(placement, HyprMXErrors.DISPLAY_ERROR)
            clientErrorController.sendClientError(
                ErrorCode.HYPRErrorAdDisplay,
                errorString,
                2
            )
        }
    }

    @JavascriptInterface
    fun adStarted(placementName: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl

            placement.listener?.onAdStarted(placement)
        }
    }

    @JavascriptInterface
    fun adCanceled(placementName: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl

            placement.listener?.onAdClosed(placement, false)
            // The tracker is reset only after the listener has been notified of the close.
            PresentationState.tracker.reset()
        }
    }

    /**
     * JsBridge
     */

    override fun initialize() {
        // Must run before any other evaluate call, since those reference this constant; evaluating
        // a second const declaration in the same global scope is a JavaScript error. Example:
        // userId u1 yields new PresentationController({"userId":"u1"}).
        launch {
            JsBridge.evaluate(
                jsEngine,
                javascript = "const HYPRPresentationController = new PresentationController(" +
                        "${JSONObject().put("userId", userId)});"
            )
        }
    }

    override fun showAd(placement: PlacementImpl) {
        launch {
            val placementName = placement.placementName
            // The name is placed in single quotes as it stands; for example, rewarded yields
            // showAd('rewarded').
            JsBridge.evaluate(jsEngine, "HYPRPresentationController.showAd('$placementName');")
        }
    }

    override fun onAdDismissed(nextAdWaiting: Boolean) {
        // The reset runs right away on the caller's thread, before the script is evaluated.
        PresentationState.tracker.reset()

        launch {
            // The Boolean is written as a JavaScript literal, so passing true evaluates
            // adDismissed(true).
            JsBridge.evaluate(
                jsEngine,
                "HYPRPresentationController.adDismissed($nextAdWaiting);"
            )
        }
    }

    override fun onAdRewarded() {
        launch {
            JsBridge.evaluate(
                jsEngine,
                "HYPRPresentationController.adRewarded();"
            )
        }
    }

    override fun requiredInfoPresentationCancelled() {
        launch {
            JsBridge.evaluate(
                jsEngine,
                "HYPRPresentationController.requiredInfoPresentationCancelled();"
            )
        }
    }

    /**
     * requiredInfoParams is inserted as raw script, so it must already be a valid JavaScript
     * expression, such as a JSON object string.
     */
    override fun requiredInfoPresentationCompletedWithParams(requiredInfoParams: String) {
        launch {
            JsBridge.evaluate(
                jsEngine,
                "HYPRPresentationController.requiredInfoPresentationCompletedWithParams($requiredInfoParams);"
            )
        }
    }

    companion object {
        // Reports the intent to SafeDK brand safety before starting the activity.
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            // The log line is written even when the intent turns out to be null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            // The brand-safety check sees the intent before the activity is started.
            BrandSafetyUtils.detectAdClick(intent, "com.bumptech.glide")
            context.startActivity(intent)
        }
    }
}
