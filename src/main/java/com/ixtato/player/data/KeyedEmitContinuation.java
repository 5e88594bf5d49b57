package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Frame for KeyedCollector.emit. item keeps an object alive across the suspension.
 */
public final class KeyedEmitContinuation extends ContinuationImpl {
  Object result;
  int label;
  Object item;
  final KeyedCollector this$0;

  public KeyedEmitContinuation(KeyedCollector keyedCollector, Continuation completion) {
    super(completion);
    this.this$0 = keyedCollector;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    // COROUTINE_SUSPENDED means emit is still waiting. Any other value completes the caller.
    return this.this$0.emit(null, this);
  }
}
