package com.ixtato.player.data

import com.ixtato.player.core.net.ApiHttpException

/** Fetch the server's popular list from the current source, tolerating servers that 404. */
class PopularFetchCoroutine(val source: XtreamCatalogRepository, private val categoryId: String) {
    suspend operator fun invoke() = try {
        val response = source.api.popular(categoryId, source.profile.username, source.profile.password)
        // A response with ok false or null items gives an empty list.
        if (response.ok) (response.items ?: emptyList()).toList() else emptyList()
    } catch (e: ApiHttpException) {
        // Only 404 means no popular list; any other HTTP error propagates.
        if (e.code() != 404) throw e
        emptyList()
    }
}
