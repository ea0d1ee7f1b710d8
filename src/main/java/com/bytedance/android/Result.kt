package com.bytedance.android

/** A parsed value, or why it could not be parsed. */
sealed class Result<out T> {
    class Success<out T>(val value: T) : Result<T>()
    /**
     * Failure carries only a message and fits any Result type.
     */
    class Failure(val value: String) : Result<Nothing>()
}
