package com.ixtato.player.data

internal class SeriesCategoriesCoroutine(
    private val source: XtreamCatalogRepository,
) {
    /**
     * Credentials are read on every call, and the API result is returned untyped.
     */
    suspend operator fun invoke(): Any? {
        val api = XtreamCatalogRepository.getApi(source)
        val user = XtreamCatalogRepository.getUsername(source)
        val pass = XtreamCatalogRepository.getPassword(source)
        return api.seriesCategories(user, pass)
    }
}
