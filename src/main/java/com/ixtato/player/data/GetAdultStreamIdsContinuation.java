/*
 * Continuation for PlaylistCatalogDao.getAdultStreamIds. When resumed, invokeSuspend records the
 * outcome and calls getAdultStreamIds again with this object, which picks up from label with its
 * three saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetAdultStreamIdsContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object result;
  int label;
  final PlaylistCatalogDao this$0;

  public GetAdultStreamIdsContinuation(PlaylistCatalogDao playlistCatalogDao, Continuation completion) {
    super(completion);
    this.this$0 = playlistCatalogDao;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.getAdultStreamIds(null, null, this);
  }
}
