/*
 * Requests the VOD category list from the session API using the profile credentials.
 */
package com.ixtato.player.data

internal suspend fun fetchVodCategories(session: XtreamCatalogRepository) =
    session.api.vodCategories(session.profile.username, session.profile.password)
