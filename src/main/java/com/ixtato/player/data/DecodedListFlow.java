/*
 * Flow that wraps an upstream flow. Each collect call sends the upstream items through a new
 * ListDecodingCollector, built around the downstream collector and the ProfileRepository.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class DecodedListFlow implements Flow {
  final Flow $this_mapNotNull;
  final ProfileRepository this$0;

  public DecodedListFlow(Flow flow, ProfileRepository profileRepository) {
    this.$this_mapNotNull = flow;
    this.this$0 = profileRepository;
  }

  @Override
  public final Object collect(FlowCollector flowCollector, Continuation continuation) {
    Object collect = this.$this_mapNotNull.collect(new ListDecodingCollector(flowCollector, this.this$0), continuation);
    // COROUTINE_SUSPENDED is passed back unchanged so that the caller suspends; a finished
    // collection reports Unit.
    return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
  }
}
