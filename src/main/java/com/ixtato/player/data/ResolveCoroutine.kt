package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Forwards the repository's flow for the given key; a null key is treated as empty. */
internal class ResolveCoroutine(private val repository: ViewerRepository) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, input: String?) {
        // emitAll suspends until the repository flow completes, so this call returns only after
        // that.
        collector.emitAll(repository.observeViewers(input ?: ""))
    }
}
