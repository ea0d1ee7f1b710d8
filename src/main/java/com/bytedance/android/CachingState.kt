package com.bytedance.android

/** The outcome of downloading an asset into the disk cache. */
sealed class CachingState {
    /**
     * length is the byte count stored under the key.
     */
    class Success(val isPlayable: Boolean, val length: Long) : CachingState()
    /**
     * AssetDownloader sets shouldRetry to true for every IOException.
     */
    class Failure(val shouldRetry: Boolean) : CachingState()
}
