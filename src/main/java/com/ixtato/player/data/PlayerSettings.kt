package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Brand block: a global accent, app name and logo URL, plus a stored copy
 * of them per playlist id.
 */
class PlayerSettings(private val context: Context) {

    /**
     * Global keys carry no prefix. Per-playlist keys use p_ prefixes, so the two never collide.
     */
    internal val accentColorKey = stringPreferencesKey("accent_color")
    internal val logoUrlKey     = stringPreferencesKey("logo_url")
    internal val appNameKey     = stringPreferencesKey("app_name")

    /** Live global brand block. */
    val settingsFlow: Flow<BrandConfig> = context.brandStore.data.map { prefs ->
        BrandConfig(
            accentColor = prefs[accentColorKey]?.takeIf { it.isNotBlank() } ?: BrandConfig().accentColor,
            appName = prefs[appNameKey]?.takeIf { it.isNotBlank() } ?: BrandConfig().appName,
            logoUrl = prefs[logoUrlKey]?.takeIf { it.isNotBlank() },
        )
    }

    /** Make the stored brand of a playlist id the global one; a null id or missing entry applies defaults. */
    suspend fun loadSettings(id: String?) = writeSettings((id?.let { readPrefs(it) }) ?: BrandConfig())

    /** Remove the stored brand of a playlist id. */
    suspend fun readSettingsOnIo(id: String) = context.brandStore.edit {
        it.remove(PlayerSettings.accentColorKeyFor(id))
        it.remove(PlayerSettings.appNameKeyFor(id))
        it.remove(PlayerSettings.logoUrlKeyFor(id))
    }

    suspend fun readPrefs(id: String) = context.brandStore.data.first().let { prefs ->
        if (prefs.asMap().containsKey(PlayerSettings.appNameKeyFor(id))) {
            BrandConfig(
                accentColor = prefs[PlayerSettings.accentColorKeyFor(id)]?.takeIf { it.isNotBlank() }
                    ?: BrandConfig().accentColor,
                appName = prefs[PlayerSettings.appNameKeyFor(id)]?.takeIf { it.isNotBlank() }
                    ?: BrandConfig().appName,
                logoUrl = prefs[PlayerSettings.logoUrlKeyFor(id)]?.takeIf { it.isNotBlank() },
            )
        } else null
    }

    /** Save the BrandConfig as the global brand. */
    suspend fun writeSettings(b: BrandConfig) = context.brandStore.edit {
        // A null accent is stored as "", which settingsFlow reads back as the default.
        it[accentColorKey] = b.accentColor ?: ""
        it[appNameKey] = b.appName
        // A null logo deletes the key rather than storing an empty value, so settingsFlow yields a
        // null logoUrl.
        val logo = b.logoUrl
        if (logo != null) {
            it[logoUrlKey] = logo
        } else {
            it.remove(logoUrlKey)
        }
    }

    /** Save a BrandConfig for a playlist id. */
    suspend fun saveSettingsFor(id: String, b: BrandConfig) = context.brandStore.edit {
        it[PlayerSettings.accentColorKeyFor(id)] = b.accentColor ?: ""
        it[PlayerSettings.appNameKeyFor(id)] = b.appName
        val logo = b.logoUrl
        if (logo != null) {
            it[PlayerSettings.logoUrlKeyFor(id)] = logo
        } else {
            it.remove(PlayerSettings.logoUrlKeyFor(id))
        }
    }

    /**
     * Returns one current snapshot of the global brand without keeping a collector alive.
     */
    suspend fun collectSettings() = settingsFlow.first()

    companion object {
        // The id is embedded as is, e.g. id "42" gives "p_accent_42".
        internal fun accentColorKeyFor(id: String) = stringPreferencesKey("p_accent_$id")
        internal fun logoUrlKeyFor(id: String)     = stringPreferencesKey("p_logo_$id")
        internal fun appNameKeyFor(id: String)     = stringPreferencesKey("p_name_$id")
    }
}
