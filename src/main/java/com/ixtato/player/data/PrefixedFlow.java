/*
 * Wraps an upstream flow and does no work until collected. Each collect call runs the upstream
 * into a new NotInSetFilter, built from the downstream collector and the prefix string.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

    public final class PrefixedFlow<T> implements Flow<T> {
   final Flow upstream;
    final String prefix;

    public PrefixedFlow(Flow flow, String str) {
        this.upstream = flow;
        this.prefix = str;
    }

    @Override
    public Object collect(FlowCollector<? super T> flowCollector, Continuation<? super Unit> continuation) {
        // COROUTINE_SUSPENDED is passed through so the caller suspends; any other finished result
        // is reported as Unit.
        Object collect = this.upstream.collect(new NotInSetFilter(flowCollector, this.prefix), continuation);
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
