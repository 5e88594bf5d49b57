/*
 * Coroutine body that reads a long from Compose state and writes it into the player's timeoutMs
 * field. Each launch gets a fresh instance from create, which carries over the same player and
 * state object, and invokeSuspend finishes in one pass without suspending.
 */
package app.player.ui3;

import app.playback.StreamPlayer;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that copies the stored timeout into the player's timeoutMs.
 */
public final class BufferTimeoutUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StreamPlayer $player;
    public final androidx.compose.runtime.MutableLongState $timeoutMs$delegate;


    /**
     * Keeps the state object rather than its value, so the latest value is read when the body
     * runs, not when the coroutine is built.
     */
    public BufferTimeoutUpdater(StreamPlayer player, androidx.compose.runtime.MutableLongState timeoutState, Continuation continuation) {
        super(2, continuation);
        this.$player = player;
        this.$timeoutMs$delegate = timeoutState;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new BufferTimeoutUpdater(this.$player, this.$timeoutMs$delegate, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((BufferTimeoutUpdater) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The stored value is scaled by 1000 on the way in, so a stored 15 writes 15000 into
        // timeoutMs.
        this.$player.timeoutMs = this.$timeoutMs$delegate.getLongValue() * 1000;
        return Unit.INSTANCE;
    }
}
