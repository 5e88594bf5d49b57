/*
 * Continuation for EpgRepository.refreshTitles. On resume, invokeSuspend records the outcome and
 * re-enters refreshTitles with only this object, which continues from label with the two saved
 * object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshTitlesContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object result;
  int label;
  final EpgRepository this$0;

  public RefreshTitlesContinuation(EpgRepository epgRepository, Continuation completion) {
    super(completion);
    this.this$0 = epgRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.refreshTitles(this);
  }
}
