/*
 * Continuation for MappingFlowCollector.emit, with item keeping the element being emitted. When
 * resumed, invokeSuspend stores the outcome and calls emit again with this object so it continues
 * from label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MappingEmitContinuation extends ContinuationImpl {
  Object result;
  int label;
  Object item;
  final MappingFlowCollector this$0;

  public MappingEmitContinuation(MappingFlowCollector mappingFlowCollector, Continuation completion) {
    super(completion);
    this.this$0 = mappingFlowCollector;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.emit(null, this);
  }
}
