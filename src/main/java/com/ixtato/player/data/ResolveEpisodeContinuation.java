/*
 * Continuation for EpisodeResolver.resolveEpisode, holding eight object slots. When resumed,
 * invokeSuspend stores the outcome and re-enters through the static resolveEpisode, passing this$0
 * as the first argument and this object as the continuation, so resolution continues from label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveEpisodeContinuation extends ContinuationImpl {
  int label;
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object fifth;
  Object sixth;
  Object seventh;
  Object eighth;
  Object result;
  final EpisodeResolver this$0;

  public ResolveEpisodeContinuation(EpisodeResolver episodeResolver, Continuation completion) {
    super(completion);
    this.this$0 = episodeResolver;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return EpisodeResolver.resolveEpisode(this.this$0, null, null, null, null, null, this);
  }
}
