/*
 * Calls CatalogSync.refresh for one source with the force flag and false, then finishRefresh after
 * it returns.
 */
package com.ixtato.player.data

class RefreshJob2(
    private val source: XtreamCatalogRepository,
    private val force: Boolean,
) {
    suspend operator fun invoke() {
        CatalogSync.refresh(source, force, false)
        CatalogSync.finishRefresh(source)
    }
}
