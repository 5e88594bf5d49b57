/*
 * Drag callback that turns a pointer change into a seek target. A value read from the change is
 * divided by the track width from the captured state, clamped to 0..1 and multiplied by the
 * duration. With width 400, value 100 and duration 60000, onSeekTo receives 15000, and values past
 * either end give 0 or 60000.
 */
package app.player.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class SeekProgressHandler implements Function2 {
    public final Function1 $onSeekTo;
    public final long $duration;
    public final L.i0_2 $trackWidth$delegate;


    public SeekProgressHandler(Function1 onSeekTo, long duration, L.i0_2 trackWidth) {
        this.$onSeekTo = onSeekTo;
        this.$duration = duration;
        this.$trackWidth$delegate = trackWidth;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        q0.r_2 change = (q0.r_2) p1;
        ((Float) p2).floatValue();
        this.$onSeekTo.invoke(Long.valueOf((long) (this.$duration * RangesKt.coerceIn(d0.c_2.d(change.c) / this.$trackWidth$delegate.k(), 0.0f, 1.0f))));
        return Unit.INSTANCE;
    }
}
