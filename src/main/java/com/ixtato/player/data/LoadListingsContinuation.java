/*
 * Continuation for EpgRepository.loadListings. When resumed, invokeSuspend stores the outcome in
 * result and re-enters loadListings with this object, which continues from label using the saved
 * first slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadListingsContinuation extends ContinuationImpl {
  Object first;
  Object result;
  int label;
  final EpgRepository this$0;

  public LoadListingsContinuation(EpgRepository epgRepository, Continuation completion) {
    super(completion);
    this.this$0 = epgRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.loadListings(0L, 0, this);
  }
}
