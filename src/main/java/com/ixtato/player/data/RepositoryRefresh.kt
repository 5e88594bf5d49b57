/*
 * Invocable wrapper that suspends until the engine's refreshAll returns.
 */
package com.ixtato.player.data

class RepositoryRefresh(private val repository: DownloadEngine) {

    suspend operator fun invoke() {
        repository.refreshAll()
    }
}
