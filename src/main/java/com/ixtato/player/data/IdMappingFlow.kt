/*
 * Emits each incoming stream list downstream as the set of its item keys, so duplicate keys
 * collapse.
 */
package com.ixtato.player.data

import kotlinx.coroutines.flow.FlowCollector

internal class IdMappingFlow(private val downstream: FlowCollector<Set<String>>) : FlowCollector<List<StreamItem>> {
    override suspend fun emit(value: List<StreamItem>) = downstream.emit(value.map { it.key }.toSet())
}
