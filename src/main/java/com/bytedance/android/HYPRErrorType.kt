package com.bytedance.android

/** Error types sent with client errors. */
enum class HYPRErrorType {
    HYPRErrorTypeCacheJournal,
    HYPRErrorTypeSDKInternalError,
    HYPRErrorAdDisplay,
    HYPRErrorTypeNetworkRequestFailed,
    HYPRErrorTypeJSONParsingFailure
}

/**
 * ErrorCode is only another name for the same enum.
 */
typealias ErrorCode = HYPRErrorType
