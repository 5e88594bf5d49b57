/*
 * Continuation for SportsRepository.loadSports. When resumed, invokeSuspend records the outcome
 * and calls loadSports again with this object, so it continues from label using the two saved
 * object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadSportsContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object result;
  int label;
  final SportsRepository this$0;

  public LoadSportsContinuation(SportsRepository sportsRepository, Continuation completion) {
    super(completion);
    this.this$0 = sportsRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.loadSports(null, null, this);
  }
}
