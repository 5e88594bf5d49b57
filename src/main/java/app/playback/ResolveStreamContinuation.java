/*
 * Keeps startLifecycleResolution's context, resolver, iterator and position across a suspension,
 * with label recording where to resume; each resume re-enters that method on owner.
 */
package app.playback;

import android.content.Context;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for {@link AlarmScheduler#startLifecycleResolution}. */
public final class ResolveStreamContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public Context context;
    public AlarmScheduler resolver;
    public Iterator iterator;
    public long position;
    public final AlarmScheduler owner;

    public ResolveStreamContinuation(final AlarmScheduler owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit of label while keeping its lower bits, then passes this object back
        // with a null first argument.
        label |= Integer.MIN_VALUE;
        return this.owner.startLifecycleResolution(null, this);
    }
}
