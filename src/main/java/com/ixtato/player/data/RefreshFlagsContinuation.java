/*
 * Continuation for AppSettings2.refreshFlags. When resumed, invokeSuspend keeps the outcome and
 * calls refreshFlags again with this object, so it continues from label using the saved first
 * slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshFlagsContinuation extends ContinuationImpl {
  Object first;
  Object result;
  int label;
  final AppSettings2 this$0;

  public RefreshFlagsContinuation(AppSettings2 appSettings2, Continuation completion) {
    super(completion);
    this.this$0 = appSettings2;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.refreshFlags(null, this);
  }
}
