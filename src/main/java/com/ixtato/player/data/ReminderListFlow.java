/*
 * Flow of Reminder lists built from an upstream flow. Each collect call passes the upstream items
 * through a new ListMappingCollector made from the downstream collector and the
 * ReminderRepository.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import java.util.List;

public final class ReminderListFlow implements Flow<List<Reminder>> {
  final Flow $this_mapNotNullToMediaRef;
  final ReminderRepository this$0;

  public ReminderListFlow(Flow flow, ReminderRepository reminderRepository) {
    this.$this_mapNotNullToMediaRef = flow;
    this.this$0 = reminderRepository;
  }

  @Override
  public final Object collect(FlowCollector flowCollector, Continuation continuation) {
    Object collect = this.$this_mapNotNullToMediaRef.collect(new ListMappingCollector(flowCollector, this.this$0), continuation);
    // Returns COROUTINE_SUSPENDED as is so that the caller suspends; otherwise collection has
    // ended and Unit is returned.
    return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
  }
}
