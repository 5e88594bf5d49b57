/*
 * Flow that wraps an upstream flow. Each collect call collects the upstream through a new
 * FilteredFlowCollector, built from the downstream collector, the ViewerRepository and the key
 * string fixed at construction.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ViewerKeyFlow implements Flow {
  final Flow $this_mapNotNull;
  final ViewerRepository this$0;
  final String $key;

  public ViewerKeyFlow(Flow flow, ViewerRepository viewerRepository, String str) {
    this.$this_mapNotNull = flow;
    this.this$0 = viewerRepository;
    this.$key = str;
  }

  @Override
  public final Object collect(FlowCollector flowCollector, Continuation continuation) {
    Object collect = this.$this_mapNotNull.collect(new FilteredFlowCollector(flowCollector, this.this$0, this.$key), continuation);
    // The upstream's suspension marker is passed back so the caller suspends; a completed
    // collection reports Unit.
    return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
  }
}
