package com.bytedance.android

import com.hyprmx.android.sdk.model.ParameterCollectorIf

/** Starts the SDK's script and reports how its initialization ended. */
interface Initializer {
    suspend fun initialize(initializationDelegator: InitializationDelegator, parameterCollector: ParameterCollectorIf): InitializationResult
    suspend fun reportUpgradeFailure(message: String): InitializationResult
}

/** Told when the script engine fails. */
interface FailureListener {
    fun failInitialization(error: String)
}

/** Receives the settings the script hands over during initialization. */
interface InitializationDelegator {
    fun initOmSdk(omSdkUrl: String, omPartnerName: String, omApiVersion: String)
    fun setCompletionEndpoint(completionEndpoint: String)
    fun setDurationUpdateEndpoint(durationUpdateEndpoint: String)
    fun setSharingEndpoint(sharingEndpoint: String)
}

/**
 * Sealed, so a when over it must handle all four outcomes.
 */
sealed class InitializationResult {
    class Success(val placementsJsonString: String) : InitializationResult()
    /**
     * Unavailable carries no message, unlike Failure.
     */
    object Unavailable : InitializationResult()
    class Failure(val error: String) : InitializationResult()
    class JavascriptUpdated(val url: String, val configVersion: Int, val javascriptVersion: Int) : InitializationResult()
}
