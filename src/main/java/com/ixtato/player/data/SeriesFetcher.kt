package com.ixtato.player.data

class SeriesFetcher(private val state: ApiClient2, private val owner: String) {
    /**
     * Arguments are passed as password, username, then owner.
     */
    suspend fun fetch() = state.api.series(state.password, state.username, owner)
}
