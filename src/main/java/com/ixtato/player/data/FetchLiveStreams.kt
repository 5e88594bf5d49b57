package com.ixtato.player.data

internal class FetchLiveStreams(
    private val repository: ApiClient2,
    private val categoryId: String?
) {
    /**
     * A null categoryId is passed straight through to liveStreams.
     */
    suspend operator fun invoke() = repository.api().liveStreams(
        repository.username(),
        repository.password(),
        categoryId
    )
}
