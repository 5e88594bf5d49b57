/*
 * Flow that wraps an upstream flow. Each collect call builds a fresh KeyedCollector from the
 * downstream collector, the ProgressRepository and the type string fixed at construction, and
 * collects the upstream through it.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class KeyedProgressFlow implements Flow {
  final Flow $this_mapNotNullMediaRef;
  final ProgressRepository this$0;
  final String $type;

  public KeyedProgressFlow(Flow flow, ProgressRepository progressRepository, String str) {
    this.$this_mapNotNullMediaRef = flow;
    this.this$0 = progressRepository;
    this.$type = str;
  }

  @Override
  public final Object collect(FlowCollector flowCollector, Continuation continuation) {
    Object collect = this.$this_mapNotNullMediaRef.collect(new KeyedCollector(flowCollector, this.this$0, this.$type), continuation);
    // A suspended upstream collect returns the marker so the caller waits; otherwise collection
    // has finished and Unit is returned.
    return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
  }
}
