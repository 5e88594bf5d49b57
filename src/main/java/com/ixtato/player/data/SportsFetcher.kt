/*
 * Fetches sports data from the profile host and returns the response body as UTF-8 text.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.Net

internal suspend fun fetchSports(session: XtreamCatalogRepository): String = Net.api(session.profile.host)
    .sports(session.profile.username, session.profile.password)
    .use { it.source.readUtf8() }
