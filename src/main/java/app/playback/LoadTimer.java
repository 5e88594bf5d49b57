/*
 * Holds a supplied Long-returning function along with mutable start time, timeout and paused
 * fields.
 */
package app.playback;

import kotlin.jvm.functions.Function0;

public final class LoadTimer {
    public final Function0<Long> timer;
    public long startTime;
    public long timeoutMillis;
    public boolean paused;

    public LoadTimer(Function0<Long> timer) {
        this.timer = timer;
    }
}
