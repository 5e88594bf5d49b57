/*
 * Presents the home rows as a flow that does no work until collected. Each collect call runs the
 * upstream flow into a new StoredKeyListFlow, built from the downstream collector, the
 * HomeDataRepository and the key, so every collector gets its own wrapper.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FilteredFlow implements Flow<List<HomeRow>> {
    final Flow upstream;
    final HomeDataRepository filter;
    final String key;

    public FilteredFlow(Flow upstream, HomeDataRepository filter, String key) {
        this.upstream = upstream;
        this.filter = filter;
        this.key = key;
    }

     @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        // COROUTINE_SUSPENDED is passed through so the caller suspends; any other finished result
        // is reported as Unit.
        Object collect = this.upstream.collect(new StoredKeyListFlow(flowCollector, this.filter, this.key), continuation);
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
