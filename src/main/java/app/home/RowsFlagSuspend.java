/*
 * A two-argument suspending action that sets a MutableState flag to true when the rows state holds
 * more than one entry. FlagHolder.shown acts as a shared static latch: once any instance has set
 * it, no later instance sets the flag again.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.functions.SuspendAction;
import app.support.AppHelpers;
import app.state.FlagHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class RowsFlagSuspend extends SuspendLambda implements SuspendAction {
    public final State rows;
    public final MutableState flag;

    public RowsFlagSuspend(MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.rows = mutableState;
        this.flag = mutableState2;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        // Each create returns a new instance bound to the given continuation, sharing the same two
        // state objects.
        return new RowsFlagSuspend((MutableState) this.rows, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The first argument is cast to CoroutineScope and not used further; the body then runs
        // once with Unit as its input.
        return ((RowsFlagSuspend)this.create((CoroutineScope)object, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppHelpers.throwIfFailure(object);
        // raise the flag only once, when more than one row is present
        if (((List)this.rows.getValue()).size() > 1 && !FlagHolder.shown) {
            // The latch is set before the flag, so a later run returns without touching the flag
            // even if rows still number more than one.
            FlagHolder.shown = true;
            this.flag.setValue(true);
        }
        return Unit.INSTANCE;
    }
}
