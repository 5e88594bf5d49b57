package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixtato.player.licence.DeviceIdentity
import kotlinx.coroutines.flow.first

/** Licence token, licence keys and the device identity, kept in the licence store. */
class LicenceRepository2(private val context: Context) {

    private val deviceCodeKey = stringPreferencesKey("device_code")
    private val deviceSecretKey = stringPreferencesKey("device_secret")
    private val licenceTokenKey = stringPreferencesKey("licence_token")
    private val accountTokenKey = stringPreferencesKey("account_token")
    private val pubkeyKey = stringPreferencesKey("licence_pubkey")
    private val clockHighWaterKey = longPreferencesKey("clock_high_water")

    /** Stable device id; generated once and reused. */
    suspend fun getDeviceCode(): String = ensureDeviceIdentity().first

    /** Secret half of the identity. */
    suspend fun getDeviceSecret(): String = ensureDeviceIdentity().second

    /**
     * Read the stored identity; when either half is missing or blank, mint a new code and
     * secret, persist both and return them.
     */
    suspend fun ensureDeviceIdentity(): Pair<String, String> {
        val prefs = context.licenceStore.data.first()
        val existingCode = prefs[deviceCodeKey]
        val existingSecret = prefs[deviceSecretKey]
        // Both halves must be non-blank to be reused; if either is missing, a new pair replaces
        // both, so the stored code changes too.
        if (!existingCode.isNullOrBlank() && !existingSecret.isNullOrBlank()) {
            return existingCode to existingSecret
        }
        // Code and secret are written in one edit, so a reader never sees one new half beside an
        // old one. Edits run one at a time: where another caller minted a pair first, that pair stands.
        var minted = DeviceIdentity.newCode() to DeviceIdentity.newSecret()
        context.licenceStore.edit {
            if (!it[deviceCodeKey].isNullOrBlank() && !it[deviceSecretKey].isNullOrBlank()) {
                minted = it[deviceCodeKey]!! to it[deviceSecretKey]!!
                return@edit
            }
            it[deviceCodeKey] = minted.first
            it[deviceSecretKey] = minted.second
        }
        return minted
    }

    /** The message-signed licence token, or null when not activated / cleared. */
    suspend fun getLicenceToken(): String? =
        context.licenceStore.data.first()[licenceTokenKey].orEmpty().ifBlank { null }

    /** The stored licence public key, or null when none (or a blank one) is stored. */
    suspend fun getLicencePubkey(): String? =
        context.licenceStore.data.first()[pubkeyKey].orEmpty().ifBlank { null }

    /**
     * Null is stored as an empty string instead of removing the key; getLicenceToken reads that
     * blank back as null.
     */
    suspend fun setLicenceToken(token: String?) {
        context.licenceStore.edit { it[licenceTokenKey] = token.orEmpty() }
    }

    /** The highest clock value recorded so far; 0 when none is stored. */
    suspend fun getClockHighWater(): Long =
        context.licenceStore.data.first()[clockHighWaterKey] ?: 0L

    /** Store the licence public key; a blank key reads back as null. */
    suspend fun setLicencePubkey(pubkey: String?) {
        context.licenceStore.edit { it[pubkeyKey] = pubkey.orEmpty() }
    }

    /** Store the licence token together with the clock high-water mark. */
    suspend fun setClockHighWater(token: String?, value: Long) {
        // Token and high-water mark are written in one edit. A null token is stored blank, which
        // getLicenceToken reports as null. The mark only ever moves forward.
        context.licenceStore.edit {
            it[licenceTokenKey] = token.orEmpty()
            if (value > (it[clockHighWaterKey] ?: 0L)) it[clockHighWaterKey] = value
        }
    }

    /** Store the optional account token; null is stored as blank. */
    suspend fun setAccountToken(token: String?) {
        context.licenceStore.edit { it[accountTokenKey] = token.orEmpty() }
    }
}
