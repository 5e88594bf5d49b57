package com.ixtato.player.data

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

// Sends one Unit signal to the collector channel for every element received from source.
internal suspend fun IteratorCollector(source: ReceiveChannel<Unit>, collector: Channel<Unit>) {
    // Each element received becomes one signal; trySend never suspends, so a signal is dropped
    // when the collector channel is full or closed.
    for (item in source) {
        collector.trySend(Unit)
    }
}
