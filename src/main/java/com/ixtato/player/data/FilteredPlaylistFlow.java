package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow of MediaRef lists: each collection runs the wrapped flow into a new KeyMappingFlow holding
 * the downstream collector, the UserListRepository and the idempotency string, so repeated
 * collections don't share that collector.
 */
public final class FilteredPlaylistFlow implements Flow<List<MediaRef>> {
    final String idempotency;
    final Flow scrollBus;
    final UserListRepository repository;

    public FilteredPlaylistFlow(Flow flow, UserListRepository userListRepository, String str) {
        this.scrollBus = flow;
        this.repository = userListRepository;
        this.idempotency = str;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.scrollBus.collect(new KeyMappingFlow(flowCollector, this.repository, this.idempotency), (Continuation) continuation);
        // Only COROUTINE_SUSPENDED is passed through; any other return from the upstream collect
        // means it finished, and Unit is returned.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
