/*
 * Coroutine that updates a boolean channel state from an error flag and the current player event.
 * An error sets the state to false. Otherwise the state becomes true only when the event is a
 * DefaultSourceSorter, and any other event leaves it unchanged. The error flag is fixed at
 * construction, while the event is read when the body runs.
 */
package app.player.ui3;

import app.common.AppContextHelper;
import app.playback.DefaultSourceSorter;
import app.playback.PlayerEvent;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChannelStateSync extends SuspendLambda implements Function2 {
    public final boolean $error;
    public final L.d0_2 $channelState;
    public final L.Y0_2 $playerState;

    public ChannelStateSync(boolean error, L.d0_2 channelState, L.d0_2 playerState, Continuation continuation) {
        super(2, continuation);
        this.$error = error;
        this.$channelState = channelState;
        this.$playerState = playerState;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ChannelStateSync(this.$error, this.$channelState, (L.d0_2) this.$playerState, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ChannelStateSync) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The error check comes first, so an error wins even when the current event would set the
        // state to true.
        if (this.$error) {
            AppContextHelper.setState(this.$channelState, false);
        } else if (((PlayerEvent) this.$playerState.getValue()) instanceof DefaultSourceSorter) {
            AppContextHelper.setState(this.$channelState, true);
        }
        return Unit.INSTANCE;
    }
}
