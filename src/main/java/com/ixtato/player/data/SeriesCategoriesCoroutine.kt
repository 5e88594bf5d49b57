/*
 * Fetches series categories from the source's api with its profile username and password,
 * returning the untyped result.
 */
package com.ixtato.player.data

internal class SeriesCategoriesCoroutine(
    private val source: XtreamCatalogRepository,
) {
    suspend operator fun invoke(): Any? {
        val api = source.api
        val user = source.profile.username
        val pass = source.profile.password
        return api.seriesCategories(user, pass)
    }
}
