/*
 * Continuation for ListMappingCollector.emit, with item holding the element in flight. When
 * resumed, invokeSuspend records the outcome and re-enters emit with this object so it carries on
 * from label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListMappingEmitContinuation extends ContinuationImpl {
  Object result;
  int label;
  Object item;
  final ListMappingCollector this$0;

  public ListMappingEmitContinuation(ListMappingCollector listMappingCollector, Continuation completion) {
    super(completion);
    this.this$0 = listMappingCollector;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.emit(null, this);
  }
}
