// Stand-in for the ad SDK's thread assertions (outside code that can't be had): throws when called on the wrong thread.
package com.hyprmx.android.sdk.assert_

import android.os.Looper

class ThreadAssert {
    fun runningOnMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Expected to run on the main thread" }
    }

    fun runningOnBackgroundThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "Expected to run off the main thread" }
    }
}
