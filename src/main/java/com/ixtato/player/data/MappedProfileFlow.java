/*
 * Flow that wraps an upstream flow. Each collect call routes the upstream items through a new
 * MappingFlowCollector, built from the downstream collector and the ProfileRepository.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedProfileFlow implements Flow {
  final Flow $this_mapNotNullMediaRef;
  final ProfileRepository this$0;

  public MappedProfileFlow(Flow flow, ProfileRepository profileRepository) {
    this.$this_mapNotNullMediaRef = flow;
    this.this$0 = profileRepository;
  }

  @Override
  public final Object collect(FlowCollector flowCollector, Continuation continuation) {
    Object collect = this.$this_mapNotNullMediaRef.collect(new MappingFlowCollector(flowCollector, this.this$0), continuation);
    // The suspension marker goes back unchanged so the caller suspends; any completed collection
    // is reported as Unit.
    return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
  }
}
