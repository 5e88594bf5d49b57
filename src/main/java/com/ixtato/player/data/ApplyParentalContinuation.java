/*
 * Continuation that AppStateSync.applyParental suspends with. When resumed, invokeSuspend records
 * the outcome and calls applyParental again with this object, so applyParental continues from
 * label using the five object slots, millis and intValue it left here.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApplyParentalContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object fifth;
  long millis;
  int intValue;
  Object result;
  int label;
  final AppStateSync this$0;

  public ApplyParentalContinuation(AppStateSync appStateSync, Continuation completion) {
    super(completion);
    this.this$0 = appStateSync;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Holds the value or failure handed back on resume, for applyParental to read when it
    // re-enters.
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.applyParental(null, 0L, null, this);
  }
}
