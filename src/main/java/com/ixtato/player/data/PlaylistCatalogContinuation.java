/*
 * Holds the paused state of the static PlaylistCatalogDao.savePlaylist: label marks the resume
 * point, result takes the resumed value, and four state slots keep values across suspensions.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaylistCatalogContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    Object stateB;
    Object stateD;
    Object stateE;
    final PlaylistCatalogDao this$0;

    public PlaylistCatalogContinuation(PlaylistCatalogDao playlistCatalogDao, Continuation continuation) {
        super(continuation);
        this.this$0 = playlistCatalogDao;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The DAO is passed explicitly because savePlaylist is static.
        return PlaylistCatalogDao.savePlaylist(this.this$0, null, null, this);
    }
}
