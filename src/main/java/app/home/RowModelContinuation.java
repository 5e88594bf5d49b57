/*
 * Resume state for PlayerUtils.buildRowModel. On resumption it saves the result, sets label's sign
 * bit to mark re-entry and calls buildRowModel again with itself as the continuation; context and
 * row are typed slots for a Context and a HomeRow.
 */
package app.home;

import android.content.Context;

import com.ixtato.player.data.HomeRow;

import app.util.PlayerUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RowModelContinuation extends ContinuationImpl {
    public Context context;
    public HomeRow row;
    public Object result;
    public int label;

    public RowModelContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return PlayerUtils.buildRowModel(null, null, null, null, this);
    }
}
