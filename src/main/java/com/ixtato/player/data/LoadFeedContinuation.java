/*
 * Continuation for SportsRepository.loadFeed. On resume, invokeSuspend keeps the outcome and calls
 * loadFeed again with this object, so it continues from label with the two saved slots and millis.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadFeedContinuation extends ContinuationImpl {
  Object first;
  Object second;
  long millis;
  Object result;
  int label;
  final SportsRepository this$0;

  public LoadFeedContinuation(SportsRepository sportsRepository, Continuation completion) {
    super(completion);
    this.this$0 = sportsRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.loadFeed(null, false, this);
  }
}
