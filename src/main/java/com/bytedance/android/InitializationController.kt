/*
 * Runs SDK initialization inside a JavaScript engine and turns the script's callbacks into one
 * suspended result. initialize stores the delegator and continuation, attaches to the engine, then
 * evaluates a script that builds the script-side controller and starts it. The script answers
 * through the JavascriptInterface methods: setters forward endpoints and flags to the delegator on
 * this scope, while the result callbacks finish the pending call through completeInitialization.
 * reportUpgradeFailure reuses the same continuation slot so a failed script upgrade resolves the
 * same way. initialize must run first, because the setter callbacks read the lateinit delegator.
 */
package com.bytedance.android

import android.content.Context
import android.webkit.JavascriptInterface
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.model.ParameterCollectorIf
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.utility.HyprMXProperties
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject

internal class InitializationController(
    private val jsEngine: JsEngine,
    private val platformData: PlatformData,
    private val errorCaptureController: ClientErrorControllerIf,
    private val context: Context,
    scope: CoroutineScope,
    threadAssert: ThreadAssert
) : CoroutineScope by scope + CoroutineName("InitializationController"),
    Initializer, FailureListener {
    /**
     * Set only in initialize. A setter callback that runs before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var initializationDelegator: InitializationDelegator
    /**
     * Holds the caller suspended in initialize or reportUpgradeFailure. It is null once a result
     * has been delivered.
     */
    private var resultContinuation: Continuation<InitializationResult>? = null

    init {
        // Exposes this object to scripts under this name, so the script can call the annotated
        // methods.
        jsEngine.register(this, "HYPRInitListener")
    }

    @JavascriptInterface
    fun initializationSuccessWithPlacements(placementsJsonString: String, javascriptVersion: Int) {
        // Stored before completing, so the version is already set when the caller resumes.
        platformData.javascriptVersion = javascriptVersion
        completeInitialization(InitializationResult.Success(placementsJsonString))
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    fun initializationFailed(error: String) = if (error.contains("406")) {
        completeInitialization(InitializationResult.Unavailable)
    } else {
        completeInitialization(InitializationResult.Failure(error))
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String) {
        // Bridge calls arrive on the engine's thread, so the delegator work is launched on this
        // controller's scope instead of running inline.
        launch {
            initializationDelegator.initOmSdk(omSdkUrl, omPartnerName, omApiVersion)
        }
    }

    override suspend fun initialize(initializationDelegator: InitializationDelegator, parameterCollector: ParameterCollectorIf): InitializationResult = suspendCoroutine { continuation ->
        this.initializationDelegator = initializationDelegator
        resultContinuation = continuation
        // The base URL only supplies the host and optional port for the script constructor. For
        // example, with no port in the URL, url.port is -1 and only the host is used.
        val url = URL(HyprMXProperties.baseUrl)

        // Host, with the port appended when the URL specifies one
        val hostEncloser = url.port.takeIf { it != -1 }?.let { port ->
            "${url.host}:${port}"
        } ?: url.host

        jsEngine.attach(this)

        // The suspendCoroutine block itself can't suspend, so evaluation is launched. The
        // continuation is resumed later by one of the script's callbacks.
        launch {
            JsBridge.evaluate(
                jsEngine, """
          const HYPRInitializationController = new InitializationController("${hostEncloser}");
          HYPRInitializationController.initialize(${parameterCollector.getParameters()});
          """
            )
        }
    }

    override suspend fun reportUpgradeFailure(message: String): InitializationResult = suspendCoroutine {
        HyprMXLog.e(message)
        // Replaces the stored continuation so the script's reply to javascriptUpgradeFailed
        // resumes this call and not the earlier initialize call.
        resultContinuation = it
        errorCaptureController.sendClientError(HYPRErrorType.HYPRErrorTypeSDKInternalError, message, 4)
        launch {
            // JSONObject.quote escapes the message and wraps it in quotes, so quotes in its text
            // can't break the script string.
            JsBridge.evaluate(jsEngine, "HYPRInitializationController.javascriptUpgradeFailed(${JSONObject.quote(message)});")
        }
    }

     /**
      * Single-shot completion: the continuation is cleared before resume, so a second result (e.g.
      * a failure arriving after success) is reported as an internal error instead of resuming
      * twice, which would throw. Synchronized, as results come from the bridge thread and the
      * engine at once.
      */
     @Synchronized
     fun completeInitialization(result: InitializationResult) {
        if (resultContinuation == null) {
            errorCaptureController.sendClientError(
                HYPRErrorType.HYPRErrorTypeSDKInternalError,
                "Initialization received complete already. Ignoring ${result::class.java.simpleName}",
                4
            )
        } else {
            resultContinuation?.let {
                // Cleared before resume, so a re-entrant callback during resume takes the
                // already-complete branch.
                resultContinuation = null
                it.resume(result)
                jsEngine.removeListener(this)
            }
        }
    }

    /**
     * Engine-side failures take the same single-shot path, so they can't resume a call that
     * already has a result.
     */
    override fun failInitialization(error: String) {
        completeInitialization(InitializationResult.Failure(error))
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    fun setCompletionEndpoint(completionEndpoint: String) {
        launch {
            initializationDelegator
                .setCompletionEndpoint(completionEndpoint)
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    fun setDurationUpdateEndpoint(durationUpdateEndpoint: String) {
        launch {
            initializationDelegator
                .setDurationUpdateEndpoint(durationUpdateEndpoint)
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    fun setEnableAllLogs(enable: Boolean) {
        launch {
            HyprMXLog.setAllLoggingEnabled(context, enable)
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    fun setSharingEndpoint(sharingEndpoint: String) {
        launch { initializationDelegator.setSharingEndpoint(sharingEndpoint) }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    fun updateJavascript(url: String, configVersion: Int, javascriptVersion: Int) {
        HyprMXLog.d("updateJavascript to version $configVersion")
        // Ends the pending call with the update details instead of a success, so the caller
        // receives the url and both versions.
        completeInitialization(InitializationResult.JavascriptUpdated(url, configVersion, javascriptVersion))
    }
}
