/*
 * Forwards its key to repository.refreshHome and returns that result unchanged.
 */
package com.ixtato.player.data

private class StringFetcher(
    private val repository: HomeDataRepository,
    private val key: String,
) {
    suspend fun fetch(): Any? {
        return repository.refreshHome(key)
    }
}
