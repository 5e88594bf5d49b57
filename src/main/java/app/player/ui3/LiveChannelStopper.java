/*
 * Stops the player in PlayerHolder, writes a log line and then asks PlayerHolder to schedule a
 * release, in that order. PlayerHolder.player is read once when the body runs. The flag is fixed
 * when the coroutine is built and is copied into each instance that create makes.
 */
package app.player.ui3;

import app.navigation.PlayerHolder;
import app.playback.StreamPlayer;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import metrics.Logger;

/**
 * Coroutine that acts only when the captured flag is false and PlayerHolder.player is set.
 */
public final class LiveChannelStopper extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final boolean $movieLaunches;

    public LiveChannelStopper(boolean launchesMovie, Continuation continuation) {
        super(2, continuation);
        this.$movieLaunches = launchesMovie;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        LiveChannelStopper liveChannelStopper = new LiveChannelStopper(this.$movieLaunches, completion);
        liveChannelStopper.L$0 = obj;
        return liveChannelStopper;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LiveChannelStopper) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        if (!this.$movieLaunches) {
            StreamPlayer streamPlayer = PlayerHolder.player;
            if (streamPlayer != null) {
                // A throw from stop() is swallowed, so the log line and the release below still run.
                try {
                    // stop() is called on the inner player of StreamPlayer, and
                    // PlayerHolder.player itself is not cleared here.
                    streamPlayer.player.stop();
                } catch (Throwable th) {
                    // The wrapped failure is neither kept nor rethrown.
                    ResultKt.createFailure(th);
                }
                Logger.INSTANCE.log("play", "a film opens -> the live channel stops");
                StreamPlayer current = PlayerHolder.player;
                // Release is requested with true even when stop() threw.
                PlayerHolder.INSTANCE.scheduleRelease(true);
            }
        }
        return Unit.INSTANCE;
    }
}
