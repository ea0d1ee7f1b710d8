package com.bytedance.android

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/** Events the script sends to the offer being shown. */
sealed class PresentationEvent {
    /**
     * All four values are kept as the strings received; none is parsed here.
     */
    class TrampolineReceived(val trampoline: String, val completionUrl: String, val sdkConfig: String, val impressions: String) : PresentationEvent()
    class TrampolineError(val error: String) : PresentationEvent()
}

/** A channel whose sending end stays with the controller and whose receiving end goes to the offer. */
class PresentationEventChannel<T>(private val channel: Channel<T>) {
    suspend fun send(event: T) = channel.send(event)

    /**
     * This is the same channel typed as receive-only, so the offer cannot send through this
     * reference.
     */
    fun asReceiver(): ReceiveChannel<T> = channel
}

object ChannelFactory {
    /**
     * Capacity follows Channel's rules; for example, 0 makes each send wait for a receiver.
     */
    fun <T> create(capacity: Int) = PresentationEventChannel(Channel<T>(capacity))
}
