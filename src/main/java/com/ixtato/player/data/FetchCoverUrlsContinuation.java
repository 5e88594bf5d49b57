/*
 * Continuation for EpisodeResolver.fetchCoverUrls. When resumed, invokeSuspend stores the outcome
 * in result and re-enters fetchCoverUrls with this object. The method then resumes from label with
 * its four saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchCoverUrlsContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object result;
  int label;
  final EpisodeResolver this$0;

  public FetchCoverUrlsContinuation(EpisodeResolver episodeResolver, Continuation completion) {
    super(completion);
    this.this$0 = episodeResolver;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.fetchCoverUrls(null, null, null, this);
  }
}
