/*
 * Lists, registers and kicks devices on each saved Xtream account. loadDeviceAccounts builds a
 * SessionState from each usable profile, its XtreamCatalogRepository and its device listing.
 * registerDevice and confirmDevice take such a SessionState and call its client. Both turn
 * failures into a failed Result or false instead of throwing.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.AllDevicesResponse
import com.ixtato.player.core.net.ApiHttpException
import com.ixtato.player.core.net.netJson
import java.util.concurrent.CancellationException

object DeviceListService {

    const val RETRY_DELAY_SHORT_MS: Long = 4_000L
    const val RETRY_DELAY_LONG_MS: Long = 30_000L
    const val FIRST_ATTEMPT: Int = 0

    /** Registers the device of this account under the given name; server errors become an [AnswerException]. */
    suspend fun registerDevice(
        account: SessionState,
        deviceId: Long,
        name: String,
    ): Result<AllDevicesResponse> {
        // If the licence lookup throws, the request still goes out, with an empty code.
        val code = runCatching { AppSettings2.licenceRepository().deviceCode() }.getOrDefault("")
        return try {
            val response = account.client.myDeviceAction(deviceId, name, code)
            if (response.ok) Result.success(response)
            else Result.failure(AnswerException(response.error))
        } catch (e: ApiHttpException) {
            // The error body may carry the server's message in the usual response shape.
            val error = runCatching {
                // A missing body or one that fails to decode leaves error null.
                e.errorBody?.let { netJson.decodeFromString(AllDevicesResponse.serializer(), it).error }
            }.getOrNull()
            // A blank server message counts as no message.
            Result.failure(AnswerException(error?.takeIf { it.isNotBlank() }))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that the catch-all below cannot turn it into an ordinary
            // failed Result.
            throw e
        } catch (e: Exception) {
            Result.failure(AnswerException(null))
        }
    }

    suspend fun loadDeviceAccounts(): List<SessionState> {
        val code = runCatching { AppSettings2.licenceRepository().deviceCode() }.getOrDefault("")
        val profiles = AppSettings2.profileRepository().getProfiles()
        return profiles
            .filter { !it.isM3u && it.username.isNotBlank() }
            // One account per user name and server.
            .distinctBy { Pair(it.username.lowercase(), it.host.trimEnd('/')) }
            .mapNotNull { profile ->
                val repo = XtreamCatalogRepository(profile)
                // A profile whose listing throws or is not ok is dropped.
                val response = runCatching { repo.listDevices(code) }.getOrNull()
                if (response == null || !response.ok) null
                else SessionState(profile, repo, response)
            }
    }

    /**
     * Any exception counts as false, the same as a response that is not ok.
     */
    suspend fun confirmDevice(account: SessionState, deviceId: Long): Boolean =
        runCatching { account.client.kickDevice(deviceId).ok }.getOrDefault(false)
}
