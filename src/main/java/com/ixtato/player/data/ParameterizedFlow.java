/*
 * Flow over a StateFlow. Each collect call wraps the downstream collector in a new KeyedItemFlow
 * that carries the key and dst strings given at construction.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class ParameterizedFlow implements Flow {
  final Flow upstream;
  final String key;
  final String dst;

  public ParameterizedFlow(StateFlow source, String key, String dst) {
    this.upstream = source;
    this.key = key;
    this.dst = dst;
  }

  @Override
  public final Object collect(FlowCollector flowCollector, Continuation continuation) {
    // When the upstream collect suspends, its marker is returned so the caller waits; a finished
    // collect maps to Unit.
    Object collect = this.upstream.collect(new KeyedItemFlow(flowCollector, this.key, this.dst), continuation);
    return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
  }
}
