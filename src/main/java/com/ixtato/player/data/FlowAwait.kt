/*
 * Suspends until one value arrives on the channel, then discards it.
 */
package com.ixtato.player.data

import kotlinx.coroutines.channels.Channel

internal suspend fun FlowAwait(source: Channel<Unit>) {
    source.receive()
}
