/*
 * A flow of MediaRef lists that does no work until collected: collect subscribes to upstream
 * through a CatchupFilterFlow built from the downstream collector, the repository and the key, so
 * each collection gets a fresh wrapper.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ChannelList implements Flow<List<MediaRef>> {

    final Flow upstream;

    final UserListRepository repository;

    final String key;

    public ChannelList(Flow flow, UserListRepository userListRepository, String str) {
        this.upstream = flow;
        this.repository = userListRepository;
        this.key = str;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.FlowCollector collector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new CatchupFilterFlow(collector, this.repository, this.key), continuation);
        // COROUTINE_SUSPENDED is passed through so the caller suspends; any other outcome means
        // upstream finished, and that is reported as Unit.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
