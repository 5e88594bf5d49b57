/*
 * Adapts an upstream flow lazily: each collect wraps the downstream collector in a new
 * PrefFlowMapper together with the GroupRepository and $separator, then collects the upstream
 * through it.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class NamedFlow implements Flow {
    final Flow $this_unsafeFlow;
    final GroupRepository this$0;
    final String $separator;

    public NamedFlow(Flow flow, GroupRepository groupRepository, String str) {
        this.$this_unsafeFlow = flow;
        this.this$0 = groupRepository;
        this.$separator = str;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // A fresh mapper per collect call means separate collections never share one mapper
        // instance.
        Object objCollect = this.$this_unsafeFlow.collect(new PrefFlowMapper(collector, this.this$0, this.$separator), continuation);
        // Passing the suspension marker up lets the caller suspend as well; otherwise collection
        // has ended and Unit is returned.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
