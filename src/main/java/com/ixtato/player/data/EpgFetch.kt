/*
 * Returns the api's xmltv response for a category, fetched with the profile's username and
 * password and read as UTF-8 text.
 */
package com.ixtato.player.data

internal suspend fun EpgFetch(catalog: XtreamCatalogRepository, categoryId: Int): String =
    catalog.api.xmltv(catalog.profile.username, catalog.profile.password, categoryId).source.readUtf8()
