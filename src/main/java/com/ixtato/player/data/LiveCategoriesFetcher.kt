package com.ixtato.player.data

import com.ixtato.player.core.net.XtreamApi

// Fetches the live categories for the account held by [source].
internal class LiveCategoriesFetcher(private val source: XtreamCatalogRepository) {
    suspend operator fun invoke(): Any? {
        // Credentials are read from the repository on every call, not when this object is built.
        return source.api.liveCategories(source.profile.username, source.profile.password)
    }
}
