package com.ixtato.player.data

import java.util.concurrent.CancellationException

class StreamFetchAction(
    private val repository: DownloadEngine,
    private val request: DownloadItem,
    private val session: M3uEntry,
) : suspend (N4.D_2) -> Unit {

    override suspend fun invoke(scope: N4.D_2) {
        // Any failure falls back to a status with an unknown (-1) value
        val decision = try {
            DownloadEngine.checkStatus(repository, request, session)
        } catch (e: CancellationException) {
            UserAccountStatus(session.username ?: "user", -1L)
        } catch (e: Throwable) {
            // Without a username, the failure is reported as a "network" FailedAccountStatus.
            if (session.username != null) {
                UserAccountStatus(session.username!!, -1L)
            } else {
                FailedAccountStatus(-1L, "network", false)
            }
        }

        DownloadEngine.applyStatus(repository, request, session, decision)
    }

}
