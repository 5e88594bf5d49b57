/*
 * Compares StreamSource objects by the delegate comparator and, only on a tie, by a secondary key
 * that mode selects and that takes threshold as its parameter. The objects are cast to
 * StreamSource only on a tie, so a tie between objects of other types throws ClassCastException.
 */
package app.playback;

import kotlin.comparisons.ComparisonsKt;

import com.ixtato.player.core.net.StreamSource;

import java.util.Comparator;

/**
 * Orders by the delegate comparator first. Ties are broken by mode: mode 0 puts streams whose
 * height is at most the threshold before the others, any other mode compares
 * {@link AlarmScheduler#excludeByFps} results.
 */
public final class HeightAwareComparator implements Comparator {
    public final int mode;
    public final Comparator delegate;
    public final int threshold;

    public HeightAwareComparator(final Comparator delegate, final int threshold, final int mode) {
        this.mode = mode;
        this.delegate = delegate;
        this.threshold = threshold;
    }

    @Override
    public final int compare(final Object obj, final Object obj2) {
        switch (this.mode) {
            case 0: {
                int base = this.delegate.compare(obj, obj2);
                if (base == 0) {
                    final StreamSource first = (StreamSource) obj;
                    final int height = first.getHeight();
                    // Both conditions reduce to height <= threshold, so heights of 0 or below also
                    // fall in group 0; with threshold 720, a 480 stream tied with a 1080 stream
                    // gets group 0 against group 1 and sorts first.
                    final Integer firstGroup =
                            1 <= height && height <= this.threshold || first.getHeight() <= this.threshold
                                    ? Integer.valueOf(0)
                                    : Integer.valueOf(1);
                    final StreamSource second = (StreamSource) obj2;
                    final int height2 = second.getHeight();
                    final Integer secondGroup =
                            1 <= height2 && height2 <= this.threshold || second.getHeight() <= this.threshold
                                    ? Integer.valueOf(0)
                                    : Integer.valueOf(1);
                    base = ComparisonsKt.compareValues(firstGroup, secondGroup);
                }
                return base;
            }
            default: {
                // Any mode other than 0 compares excludeByFps(source, threshold) for each side
                // with compareValues, which puts null first.
                final int base = this.delegate.compare(obj, obj2);
                return base != 0
                        ? base
                        : ComparisonsKt.compareValues(
                                AlarmScheduler.Companion.excludeByFps((StreamSource) obj, this.threshold),
                                AlarmScheduler.Companion.excludeByFps((StreamSource) obj2, this.threshold));
            }
        }
    }
}
