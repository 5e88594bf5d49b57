/*
 * Measures time since the last refresh with an injected millisecond clock: a refresh is due after
 * four hours, and back-off also needs a call count. markRefreshed restarts both timer and count;
 * while disabled both answers are false.
 */
package com.ixtato.player.data;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;

/** Tracks the time since the last refresh for the refresh and back-off decisions. */
public final class RefreshThrottle {
    public static final int $stable = 8;
    public static final int BACKOFF_ATTEMPTS = 3;
    public static final long BACKOFF_INTERVAL_MS = 5400000L;
    public static final long REFRESH_INTERVAL_MS = 14400000L;
    public static final int MAX_COUNT = 60;
    public static final EpisodeTitleFormatter Companion = EpisodeTitleFormatter.INSTANCE;
    /**
     * Matches text such as S01E05: an S, any run of non-space characters, then E and digits.
     */
    private static final Regex episodeRegex = new Regex("S\\S*E\\d+");
    private final Function0 clock;
    private volatile boolean enabled;
    private volatile int initialReset;
    /**
     * Clock reading at the last refresh, set at construction, so a new instance is not due for
     * four hours.
     */
    private volatile long jobAsCancellationCallback;
    private final long warmUpThrottle;

    public RefreshThrottle(Function0 actionCallback) {
        this.clock = actionCallback;
        this.warmUpThrottle = 5400000L;
        this.enabled = true;
        this.jobAsCancellationCallback = ((Number) actionCallback.invoke()).longValue();
    }

    public static final Regex getEpisodeRegex() {
        return episodeRegex;
    }

    public final boolean isRefreshDue() {
        return this.enabled && elapsedMs() >= 14400000;
    }

    /** Counts every call that does not back off; backs off after three of them once the warm-up has passed. */
    public final boolean shouldBackOff() {
        // Example: 100 minutes after markRefreshed, calls one to three return false and raise the
        // count to 3, and the fourth returns true; before 90 minutes every call returns false.
        if (!this.enabled || this.initialReset < 3 || elapsedMs() < this.warmUpThrottle) {
            this.initialReset++;
            return false;
        }
        return true;
    }

    public final long elapsedMs() {
        // A negative difference, from a clock that moved back, becomes 0.
        return RangesKt.coerceAtLeast(((Number) this.clock.invoke()).longValue() - this.jobAsCancellationCallback, 0L);
    }

    public final void markRefreshed() {
        this.jobAsCancellationCallback = ((Number) this.clock.invoke()).longValue();
        this.initialReset = 0;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
