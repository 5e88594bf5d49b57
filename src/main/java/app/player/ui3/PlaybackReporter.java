/*
 * Dispose hook that runs when its Compose effect ends. It reads the player's current position and
 * duration, and if both are positive and two URLs are known, it launches a SubtitleFetchTask on
 * the AppSettings2 scope with them and the context. A read that throws counts as 0, which skips
 * the launch. The URL in the captured state is read at dispose time, while the other URL is fixed
 * at construction.
 */
package app.player.ui3;

import android.content.Context;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import app.playback.StreamPlayer;
import com.ixtato.player.data.AppSettings2;
import kotlin.Result;
import kotlin.ResultKt;

public final class PlaybackReporter implements DisposableEffectResult {
    public final Context $context;
    public final StreamPlayer $player;
    public final String $url;
    public final androidx.compose.runtime.MutableState $urlState;

    public PlaybackReporter(String str, DisposableEffectScope disposableEffectScope, androidx.compose.runtime.MutableState urlState, StreamPlayer streamPlayer, Context context) {
        this.$url = str;
        this.$urlState = urlState;
        this.$player = streamPlayer;
        this.$context = context;
    }

    @Override
    public final void dispose() {
        StreamPlayer streamPlayer = this.$player;
        androidx.compose.runtime.MutableState urlState = this.$urlState;
        String str = (String) urlState.getValue();
        String str2 = this.$url;
        // Both URLs must be non-null; if either one is missing, nothing is read from the player.
        if (str2 != null && str != null) {
            Object positionResult;
            try {
                positionResult = Long.valueOf(streamPlayer.player.getCurrentPosition());
            } catch (Throwable th) {
                positionResult = ResultKt.createFailure(th);
            }
            // One boxed zero serves as the fallback for both reads.
            Long l = 0L;
            if (positionResult instanceof Result.Failure) {
                positionResult = l;
            }
            long longValue = ((Number) positionResult).longValue();
            Object durationResult;
            try {
                durationResult = Long.valueOf(streamPlayer.player.getDuration());
            } catch (Throwable th2) {
                durationResult = ResultKt.createFailure(th2);
            }
            if (durationResult instanceof Result.Failure) {
                durationResult = l;
            }
            long longValue2 = ((Number) durationResult).longValue();
            // A position or duration that is zero, negative or failed to read makes dispose do
            // nothing. For example, position 0 with duration 90000 launches no task.
            if (longValue > 0 && longValue2 > 0) {
                AppSettings2 appSettings2 = AppSettings2.INSTANCE;
                appSettings2.getClass();
                // The task receives the state URL first, then the captured URL, the position, the
                // duration and the context.
                N4.F_2.w(AppSettings2.getScope(), null, null, new SubtitleFetchTask(str, str2, longValue, longValue2, this.$context, null), 3);
                return;
            }
        }
    }
}
