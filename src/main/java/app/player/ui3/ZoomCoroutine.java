/*
 * Coroutine that sets the player's speed through media3 PlaybackParameters. For live content the
 * speed is fixed at 1.0; otherwise it is read from the captured float state when the body runs.
 * The value is clamped to 0.25..4.0 before it is applied, and the body does not suspend.
 */
package app.player.ui3;

import app.playback.StreamPlayer;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

public final class ZoomCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StreamPlayer $player;
    public final boolean $isLive;
    public final androidx.compose.runtime.MutableFloatState $zoom$delegate;

    public ZoomCoroutine(StreamPlayer player, boolean isLive, androidx.compose.runtime.MutableFloatState zoomState, Continuation continuation) {
        super(2, continuation);
        this.$player = player;
        this.$isLive = isLive;
        this.$zoom$delegate = zoomState;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ZoomCoroutine(this.$player, this.$isLive, this.$zoom$delegate, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ZoomCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Live playback ignores the stored value, so a state of 2.0 still gives normal speed when
        // isLive is true.
        float k = this.$isLive ? 1.0f : this.$zoom$delegate.getFloatValue();
        StreamPlayer streamPlayer = this.$player;
        streamPlayer.getClass();
        // Clamping turns out-of-range values into usable ones (8.0 becomes 4.0 and 0.1 becomes
        // 0.25) and keeps the speed above zero, as PlaybackParameters requires.
        androidx.media3.common.PlaybackParameters parameters = new androidx.media3.common.PlaybackParameters(RangesKt.coerceIn(k, 0.25f, 4.0f));
        streamPlayer.player.setPlaybackParameters(parameters);
        return Unit.INSTANCE;
    }
}
