package com.ixtato.player.data

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class StreamFetchAction(
    private val repository: DownloadEngine,
    private val request: DownloadItem,
    private val session: M3uEntry,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure falls back to a status with an unknown (-1) value
        val decision = try {
            repository.checkStatus(request, session)
        } catch (e: CancellationException) {
            TimestampedName(session.name ?: "user", -1L)
        } catch (e: Throwable) {
            // Without a stop reason, the failure is reported as a "network" status.
            if (session.name != null) {
                TimestampedName(session.name!!, -1L)
            } else {
                TimestampedFlaggedText(-1L, "network", false)
            }
        }

        repository.applyStatus(request, session, decision)
    }

}
