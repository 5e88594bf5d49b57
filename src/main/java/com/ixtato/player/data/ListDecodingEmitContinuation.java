/*
 * Continuation for ListDecodingCollector.emit. The item field keeps the element being emitted. On
 * resume, invokeSuspend stores the outcome and calls emit again with this object, continuing from
 * label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListDecodingEmitContinuation extends ContinuationImpl {
  Object result;
  int label;
  Object item;
  final ListDecodingCollector this$0;

  public ListDecodingEmitContinuation(ListDecodingCollector listDecodingCollector, Continuation completion) {
    super(completion);
    this.this$0 = listDecodingCollector;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.emit(null, this);
  }
}
