/*
 * Keeps this device's licence state and runs its device-level calls to the player backend. Every
 * backend call builds an API client from getHost, and the device code and secret from the store
 * identify the device. Sync responses go through applyResponse, which opens the signed token with
 * the public key, records its issue time as the clock high-water mark, adopts any account sources
 * as profiles and publishes the document and LicenceGate's verdict. evaluateCached reaches the
 * same verdict from the stored token without any network call, and reseller licences found by
 * source checks enter through acceptResellerLicence.
 */
package com.ixtato.player.licence

import android.os.Build
import com.ixtato.player.core.net.AccountSource
import com.ixtato.player.core.net.ApiHttpException
import com.ixtato.player.core.net.CheckinLine
import com.ixtato.player.core.net.ClaimDeviceRequest
import com.ixtato.player.core.net.ConnectionProfile
import com.ixtato.player.core.net.DeviceAuthRequest
import com.ixtato.player.core.net.DeviceCheckinRequest
import com.ixtato.player.core.net.DeviceCheckinResponse
import com.ixtato.player.core.net.DeviceHelloRequest
import com.ixtato.player.core.net.DevicePendingResponse
import com.ixtato.player.core.net.DeviceSyncResponse
import com.ixtato.player.core.net.LoginRequest
import com.ixtato.player.core.net.Net
import com.ixtato.player.core.net.SourceCheckRequest
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.LicenceRepository2
import com.ixtato.player.data.PlaylistSource
import com.ixtato.player.data.Profile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the latest opened licence and verdict in state flows, which stay null until
 * evaluateCached, a sync or a reseller licence first sets them.
 */
class LicenceRepository(private val store: LicenceRepository2) {

    /**
     * Last verdict from LicenceGate, or NeedsPairing after an unclaimed sync; refresh returns it
     * unchanged for reseller licences.
     */
    private val _verdict = MutableStateFlow<LicenceVerdict?>(null)
    val verdict: StateFlow<LicenceVerdict?> = _verdict.asStateFlow()

    /**
     * Last licence document that opened against the public key; evaluateCached sets it to null
     * when there is no stored token or it fails to open.
     */
    private val _doc = MutableStateFlow<LicenceDoc?>(null)
    val doc: StateFlow<LicenceDoc?> = _doc.asStateFlow()

    private fun nowSec(): Long = System.currentTimeMillis() / 1000L

    /**
     * The backend base URL can be overridden by a JVM system property, otherwise the built-in
     * default is used.
     */
    private fun getHost(): String = System.getProperty("ixtato.host.backend.example") ?: "https://backend.example"

    /**
     * Tries the embedded key first, then the stored key, then fetches one from the backend and
     * stores it only when the reply is ok and non-blank; a failed fetch yields null.
     */
    private suspend fun publicKeyOrNull(): String? {
        val embedded = "nWtCzx8VGQZWYdR5ue5XdkV0CkQHB6o988NLzYyl9qI="
        if (embedded.isNotBlank()) return embedded
        store.getLicencePubkey()?.let { return it }
        return runCatching { Net.playerApi(getHost()).pubkey() }
            .getOrNull()
            ?.takeIf { it.ok && it.public_key.isNotBlank() }
            ?.also { store.setLicencePubkey(it.public_key) }?.public_key
    }

    /**
     * Works offline: opens the stored token and passes the document, the time and the stored clock
     * high-water mark to LicenceGate, publishing both results.
     */
    suspend fun evaluateCached(now: Long = nowSec()): LicenceVerdict {
        val token = store.getLicenceToken()
        val pub = publicKeyOrNull()
        val doc = if (token != null && pub != null) SignedLicence.open(token, pub) else null
        _doc.value = doc
        val v = LicenceGate.decide(doc, now, store.getClockHighWater())
        _verdict.value = v
        return v
    }

    /**
     * Registers or re-registers the device; a failed request returns null and leaves the published
     * state unchanged.
     */
    suspend fun syncDevice(): LicenceVerdict? {
        val resp = runCatching {
            Net.playerApi(getHost()).hello(
                DeviceHelloRequest(store.getDeviceCode(), store.getDeviceSecret(), Build.MODEL, "1.0.38")
            )
        }.getOrNull() ?: return null
        return applyResponse(resp)
    }

    /**
     * Reseller licences come from source checks, not device syncs, so a sync is skipped for them
     * and the current verdict is returned.
     */
    suspend fun refresh(): LicenceVerdict? {
        if (_doc.value?.isReseller == true) return _verdict.value
        return syncDevice()
    }

    /**
     * The order matters: hello registers the device, login yields an account token that is stored
     * before the claim, and only then does sync return the claimed licence. Any thrown error,
     * including the messages given to error(), becomes a failed Result.
     */
    suspend fun signInAndClaim(email: String, password: String, deviceName: String): Result<LicenceVerdict> {
        val api = Net.playerApi(getHost())
        return runCatching {
            api.hello(DeviceHelloRequest(store.getDeviceCode(), store.getDeviceSecret(), Build.MODEL, "1.0.38"))
            val login = api.login(LoginRequest(email.trim(), password, store.getDeviceCode(), store.getDeviceSecret()))
            val t = login.token ?: error(login.error ?: "Wrong email or password.")
            store.setAccountToken(t)
            val claim = api.claimDevice("Bearer $t", ClaimDeviceRequest(store.getDeviceCode(), deviceName))
            if (!claim.ok) error(claim.error ?: "We could not add this device to your account.")
            applyResponse(api.sync(DeviceAuthRequest(store.getDeviceCode(), store.getDeviceSecret())))
        }
    }

    /**
     * Any failure yields null, so callers cannot tell a network error from an empty answer.
     */
    suspend fun pending(): DevicePendingResponse? = try {
        Net.playerApi(getHost()).pending(DeviceAuthRequest(store.getDeviceCode(), store.getDeviceSecret()))
    } catch (e: Exception) {
        null
    }

    /**
     * What a poll of the inbox can deliver: a connection profile pushed to the device or a text
     * message.
     */
    sealed class Inbox {
        data class Playlist(val profile: ConnectionProfile) : Inbox()
        data class Message(val text: String) : Inbox()
    }

    /**
     * A pushed profile wins over a message; a blank message or an empty reply gives null.
     */
    suspend fun checkInbox(): Inbox? {
        val resp = try {
            Net.playerApi(getHost()).inbox(DeviceAuthRequest(store.getDeviceCode(), store.getDeviceSecret()))
        } catch (e: ApiHttpException) {
            // A 404 means the server no longer knows this device: re-register
            // once so the next poll works.
            if (e.code() == 404) runCatching { syncDevice() }
            return null
        } catch (e: Exception) {
            return null
        }
        resp.push?.profile?.let { return Inbox.Playlist(it) }
        resp.message?.takeIf { it.isNotBlank() }?.let { return Inbox.Message(it) }
        return null
    }

    /**
     * Silently ignores a blank token, a missing key, a token that does not open and a non-reseller
     * document.
     */
    suspend fun acceptResellerLicence(token: String?) {
        val t = token?.takeIf { it.isNotBlank() } ?: return
        val pub = publicKeyOrNull() ?: return
        val doc = SignedLicence.open(t, pub) ?: return
        if (!doc.isReseller) return              // only reseller licences are accepted here
        // The high-water mark is recorded before decide reads it back, so the verdict already sees
        // this token's issue time.
        store.setClockHighWater(t, doc.issuedAt)
        _doc.value = doc
        // The time passed is never earlier than the issue time: with a clock at 1000 and issuedAt
        // 1200, decide receives 1200.
        _verdict.value = LicenceGate.decide(doc, maxOf(nowSec(), doc.issuedAt), store.getClockHighWater())
    }

    /**
     * Reports what the player is showing along with device details; returns null on any failure.
     */
    suspend fun checkIn(
        playerToken: String?,
        mac: String?,
        liveStreams: List<CheckinLine>?,
        vodIds: List<Long>?,
    ): DeviceCheckinResponse? {
        return try {
            Net.playerApi(getHost()).checkin(
                DeviceCheckinRequest(
                    deviceCode = store.getDeviceCode(),
                    deviceSecret = store.getDeviceSecret(),
                    model = Build.MODEL,
                    playerToken = playerToken,
                    appVersion = "1.0.38",
                    macAddress = mac,
                    liveStreams = liveStreams,
                    vodIds = vodIds,
                    deviceId = runCatching { AppSettings2.settings().getDeviceId() }.getOrNull(),
                ),
            )
        } catch (e: ApiHttpException) {
            // A 404 means the server no longer knows this device code:
            // re-register it so the next sync works.
            if (e.code() == 404) {
                runCatching { syncDevice() }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Asks the backend whether the active profile's source is one of ours and,
     * if so, adopts the reseller licence it answers with. Returns whether the
     * backend claimed the source; false means a standard source.
     */
    suspend fun classifyActiveProfile(): Boolean {
        // Without an active profile, or when it cannot be read, the source counts as standard.
        val profile = runCatching { AppSettings2.profileRepository().findActiveProfile() }.getOrNull() ?: return false
        val auth = AppSettings2.loginPair(profile.kind, profile.username, profile.password, profile.m3uUrl)
        val hash = auth?.let { LoginHash.of(it.first, it.second) }
        // The first request sends only a login hash, and an M3U URL with its password stripped,
        // not the plain credentials.
        val req = if (profile.isM3u) SourceCheckRequest(
            kind = "m3u",
            m3u_url = LoginHash.stripPassword(profile.m3uUrl),
            login_hash = hash,
        ) else SourceCheckRequest(
            kind = "xtream",
            host = profile.host,
            username = profile.username,
            login_hash = hash,
        )
        // A failed request is treated as a standard source.
        val first = runCatching { Net.playerApi(getHost()).sourceCheck(req) }.getOrNull() ?: return false
        // When the first check had no credentials to check, retry with the
        // plain credentials of the profile.
        val resp = if (!first.ours && first.reason == "no credentials to check") {
            val byCreds = if (profile.isM3u) SourceCheckRequest(kind = "m3u", m3u_url = profile.m3uUrl)
                          else SourceCheckRequest(kind = "xtream", host = profile.host, username = profile.username, password = profile.password)
            // The retry sends the raw URL or the password; if it fails, the result is false even
            // though the first reply was received.
            runCatching { Net.playerApi(getHost()).sourceCheck(byCreds) }.getOrNull() ?: return false
        } else first
        if (!resp.ours) return false
        // The reply counts as ours even if its licence token is missing or does not open, because
        // acceptResellerLicence ignores such tokens.
        acceptResellerLicence(resp.licence)
        return true
    }

    /** Asks the backend whether it enforces the licence gate; false when the
     *  request fails. */
    private suspend fun enforcementOn(): Boolean =
        runCatching { Net.playerApi(getHost()).pubkey() }
            .getOrNull()?.enforced ?: false

    /** Whether a licence token is stored. */
    suspend fun hasLicence(): Boolean = store.getLicenceToken() != null

    /**
     * Whether the account gate applies to the active profile: never without an
     * active profile, always with a stored licence, otherwise as the backend
     * enforces it.
     */
    suspend fun gateApplies(): Boolean {
        if (runCatching { AppSettings2.profileRepository().findActiveProfile() }.getOrNull() == null) return false
        if (hasLicence()) return true
        return enforcementOn()
    }

    /**
     * An unclaimed device or a missing token yields NeedsPairing without touching the stored
     * licence or the document.
     */
    private suspend fun applyResponse(resp: DeviceSyncResponse): LicenceVerdict {
        val token = resp.token
        if (!resp.claimed || token == null) {
            _verdict.value = LicenceVerdict.NeedsPairing
            return LicenceVerdict.NeedsPairing
        }
        // If the key is unavailable or the new token does not open, the verdict falls back to the
        // stored token through evaluateCached.
        val pub = publicKeyOrNull() ?: return evaluateCached()
        val doc = SignedLicence.open(token, pub) ?: return evaluateCached()
        store.setClockHighWater(token, doc.issuedAt)
        // Sources are adopted only once the token has opened, so an unverified reply never creates
        // profiles.
        resp.sources?.let { adoptSources(it) }
        _doc.value = doc
        val v = LicenceGate.decide(doc, maxOf(nowSec(), doc.issuedAt), store.getClockHighWater())
        _verdict.value = v
        return v
    }

    /**
     * The first source becomes the primary profile, reused when an existing profile matches it or
     * saved as a new one otherwise. Each later source is added to that profile as a channel unless
     * it already holds one with the same host, username and URL. For sources A, B and C, with a
     * profile matching A that already holds B, only C is added.
     */
    private suspend fun adoptSources(sources: List<AccountSource>) {
        if (sources.isEmpty()) return
        val profiles = AppSettings2.profileRepository().getProfiles()
        val first = sources.first()
        val primary = profiles.firstOrNull { matches(it, first) } ?: run {
            val p = Profile(
                label = first.label.ifBlank { "My playlist" },
                host = first.host.orEmpty(),
                username = first.username.orEmpty(),
                password = first.password.orEmpty(),
                kind = first.kind,
                m3uUrl = first.m3u_url.orEmpty(),
            )
            AppSettings2.profileRepository().saveProfile(p)
            p
        }
        for (s in sources.drop(1)) {
            if (primary.sourcesOrEmpty.any { it.host == s.host && it.username == s.username && it.m3uUrl == (s.m3u_url.orEmpty()) }) continue
            AppSettings2.profileRepository().addChannelToProfile(
                primary.id,
                PlaylistSource(
                    label = s.label.ifBlank { "Playlist" },
                    host = s.host.orEmpty(),
                    username = s.username.orEmpty(),
                    password = s.password.orEmpty(),
                    kind = s.kind,
                    m3uUrl = s.m3u_url.orEmpty(),
                ),
            )
        }
    }

    /**
     * M3U sources match on URL alone and other kinds on username and host; missing source fields
     * compare as empty strings.
     */
    private fun matches(p: Profile, s: AccountSource): Boolean = if (s.kind == "m3u") p.isM3u && p.m3uUrl == (s.m3u_url.orEmpty())
    else p.username == s.username.orEmpty() && p.host == s.host.orEmpty()

    suspend fun deviceCode(): String = store.getDeviceCode()

    /** A code the user claims this device with on the account site: the device code, which never expires. */
    data class Pairing(val pairCode: String, val challengeId: String, val expiresAtEpochSec: Long)

    /**
     * The pair code and the challenge id are both the device code, with zero as the expiry.
     */
    suspend fun startPairing(): Pairing = deviceCode().let { Pairing(it, it, 0) }

    /** Syncs the device; throws until the backend has claimed it and its licence allows playing. */
    suspend fun completePairing(challengeId: String) {
        // Throws IllegalStateException when the sync fails or its verdict does not allow playback,
        // so callers can poll until it returns normally.
        val verdict = syncDevice()
        check(verdict != null && LicenceGate.allowsPlayback(verdict)) { "not paired" }
    }
}
