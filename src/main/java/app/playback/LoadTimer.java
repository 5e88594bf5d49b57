package app.playback;

import app.navigation.ProviderLambda;
import app.timing.TickProvider;

/**
 * Holds the load start, timeout and pause flag; the constructor sets only the tick source.
 */
public final class LoadTimer {
    public final ProviderLambda timer;
    public long startTime;
    public long timeoutMillis;
    public boolean paused;

    public LoadTimer(TickProvider timer) {
        this.timer = timer;
    }
}
