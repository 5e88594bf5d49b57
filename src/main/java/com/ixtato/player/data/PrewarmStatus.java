/*
 * An immutable snapshot of prewarm progress: done and total counts plus a running flag, compared
 * by value, with percent turning the counts into a figure from 0 to 100.
 */
package com.ixtato.player.data;

import kotlin.ranges.RangesKt;

public final class PrewarmStatus {
    public static final int $stable = 0;
    private final int done;
    private final boolean running;
    private final int total;

    /**
     * Argument order is done, total, running, which differs from the order the fields are assigned
     * in the body.
     */
    public PrewarmStatus(int i, int i2, boolean z) {
        this.running = z;
        this.done = i;
        this.total = i2;
    }

    public final int percent() {
        // A zero or negative total yields 0 rather than dividing by zero.
        if (this.total <= 0) {
            return 0;
        }
        // Integer division truncates before the clamp: done=3, total=8 gives 300/8 = 37; done=10,
        // total=8 gives 125, clamped to 100; a negative done clamps to 0.
        return RangesKt.coerceIn((this.done * 100) / this.total, 0, 100);
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrewarmStatus)) {
            return false;
        }
        PrewarmStatus other = (PrewarmStatus) obj;
        return this.running == other.running && this.done == other.done && this.total == other.total;
    }

    public int hashCode() {
        // Mixes running first, then done, then total, each step multiplied by 31, so swapping done
        // and total changes the hash.
        return ((((this.running ? 1231 : 1237) * 31) + this.done) * 31) + this.total;
    }

    public String toString() {
        boolean running = this.running;
        int i = this.done;
        int i2 = this.total;
        StringBuilder sb = new StringBuilder("PrewarmStatus(running=");
        sb.append(running);
        sb.append(", done=");
        sb.append(i);
        sb.append(", total=");
        sb.append(i2);
        sb.append(")");
        return sb.toString();
    }
}
