/*
 * Coroutine that stops the given player only while PipState.state holds a non-null string and does
 * nothing otherwise. The state is read when the body runs, not when the coroutine is created, and
 * the body finishes without suspending.
 */
package app.player.ui3;

import app.navigation.PipState;
import app.playback.StreamPlayer;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlayerStopper extends SuspendLambda implements Function2 {
    public Object L$0;
    public final StreamPlayer $player;

    public PlayerStopper(StreamPlayer player, Continuation continuation) {
        super(2, continuation);
        this.$player = player;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        PlayerStopper playerStopper = new PlayerStopper(this.$player, completion);
        playerStopper.L$0 = obj;
        return playerStopper;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PlayerStopper) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        // A null state leaves the player untouched.
        if ((String) PipState.state.getValue() != null) {
            StreamPlayer player = this.$player;
            try {
                // Any throwable from stop() is caught, wrapped and dropped, so the coroutine still
                // completes with Unit.
                player.player.stop();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
