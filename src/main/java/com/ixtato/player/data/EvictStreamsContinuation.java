/*
 * Continuation for EpgRepository.evictStreams. On resume, invokeSuspend records the outcome and
 * calls evictStreams again with this object, so it continues from label with the three saved
 * object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EvictStreamsContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object result;
  int label;
  final EpgRepository this$0;

  public EvictStreamsContinuation(EpgRepository epgRepository, Continuation completion) {
    super(completion);
    this.this$0 = epgRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.evictStreams(null, this);
  }
}
