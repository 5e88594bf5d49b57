package com.ixtato.player.data

class PlaylistPrefsWriter(
    private val prefs: PlayerSettings,
    private val sourceId: String,
    private val credentials: BrandConfig,
) : suspend (s1.b_2) -> Unit {

    override suspend fun invoke(value: s1.b_2) {
        // Keys are scoped per sourceId; a null accent color or logo URL is stored as an empty
        // string.
        val resolverKey = prefs.accentColorKeyFor(sourceId)
        val resolverValue = credentials.accentColor ?: ""
        value.f(resolverKey, resolverValue)

        val apiKey = prefs.appNameKeyFor(sourceId)
        val apiValue = credentials.appName
        value.f(apiKey, apiValue)

        val payloadKey = prefs.logoUrlKeyFor(sourceId)
        val payloadValue = credentials.logoUrl ?: ""
        value.f(payloadKey, payloadValue)
    }

}
