/*
 * Suspends until the channel yields its next element, then returns it.
 */
package com.ixtato.player.data

import kotlinx.coroutines.channels.Channel

suspend fun <T> Channel<T>.awaitFlow(): T = receive()
