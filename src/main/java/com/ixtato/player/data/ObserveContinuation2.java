/*
 * Keeps the paused state of PlaylistCatalogDao.loadVodGroups: four saved locals in the temp
 * fields, the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ObserveContinuation2 extends ContinuationImpl {
    Object tempA;
    Object tempB;
    Object tempD;
    Object tempE;
   Object result;
    int label;
    final PlaylistCatalogDao owner;

    public ObserveContinuation2(PlaylistCatalogDao owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

        @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters the static loadVodGroups, passing the owner
        // explicitly along with null placeholders.
        this.label |= Integer.MIN_VALUE;
        return PlaylistCatalogDao.loadVodGroups(this.owner, null, null, this);
    }
}
