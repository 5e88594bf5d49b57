/*
 * Continuation object for FavoriteStore.loadFavorites, holding the saved item, isFlag and context
 * fields along with its state bits. On each resume it stores the result and calls loadFavorites
 * again with null, null, false and this object.
 */
package app.player.ui2;

import android.content.Context;
import app.favorites.FavoriteStore;
import com.ixtato.player.data.Profile;

public final class LoadContinuation extends u4.c_2 {
    public int kind;
    public Object result;
    public int stateBits;
    public Profile item;
    public boolean isFlag;
    public Context context;

    public LoadContinuation(s4.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing Integer.MIN_VALUE sets bit 31 and leaves the lower bits as they were, e.g. 1
        // becomes 0x80000001.
        this.stateBits |= Integer.MIN_VALUE;
        return FavoriteStore.loadFavorites(null, null, false, this);
    }
}
