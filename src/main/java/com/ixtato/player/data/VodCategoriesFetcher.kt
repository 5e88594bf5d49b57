package com.ixtato.player.data

internal suspend fun fetchVodCategories(session: XtreamCatalogRepository) =
    session.api.vodCategories(session.username, session.password)
