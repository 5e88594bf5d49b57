/*
 * Suspending function over MutablePreferences that, on each invoke, writes bufferSize under the
 * settings' prefFps key.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the value clamped to the range 0..2.
 */
class StreamCollectCoroutine(
    private val bufferSize: Int,
    private val settings: AppSettings,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(receiver: MutablePreferences) {
        // For example, a bufferSize of 5 is stored as 2, and -1 as 0.
        receiver[settings.prefFps] = bufferSize.coerceIn(0, 2)
    }
}
