/*
 * Continuation for ProgressRepository.getProgress. On resume, invokeSuspend puts the outcome in
 * result and calls getProgress again with this object, so it continues from label using the saved
 * first slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetProgressContinuation extends ContinuationImpl {
  Object first;
  Object result;
  int label;
  final ProgressRepository this$0;

  public GetProgressContinuation(ProgressRepository progressRepository, Continuation completion) {
    super(completion);
    this.this$0 = progressRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.getProgress(null, null, this);
  }
}
