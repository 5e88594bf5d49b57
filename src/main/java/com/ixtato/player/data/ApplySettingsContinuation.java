/*
 * Continuation for AppSettings2.applySettings. On resume, invokeSuspend stores the outcome and
 * re-enters applySettings with this object. applySettings then carries on from label, using the
 * saved first slot and flag.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApplySettingsContinuation extends ContinuationImpl {
  Object first;
  boolean flag;
  Object result;
  int label;
  final AppSettings2 this$0;

  public ApplySettingsContinuation(AppSettings2 appSettings2, Continuation completion) {
    super(completion);
    this.this$0 = appSettings2;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.applySettings(null, null, null, false, this);
  }
}
