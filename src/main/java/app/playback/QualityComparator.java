/*
 * Compares StreamSource objects by the delegate first; on a tie it compares rankStream for each
 * side, computed with the stored preferFast flag and recommendedReference.
 */
package app.playback;

import kotlin.comparisons.ComparisonsKt;

import com.ixtato.player.core.net.StreamSource;

import java.util.Comparator;

/** Orders by the delegate comparator and breaks ties with {@link AlarmScheduler#rankStream}. */
public final class QualityComparator implements Comparator {
    public final Comparator delegate;
    public final boolean preferFast;
    public final int recommendedReference;

    public QualityComparator(
            final Comparator delegate, final boolean preferFast, final int
            recommendedReference) {
        this.delegate = delegate;
        this.preferFast = preferFast;
        this.recommendedReference = recommendedReference;
    }

    @Override
    public final int compare(final Object obj, final Object obj2) {
        final int base = this.delegate.compare(obj, obj2);
        // compareValues sorts ascending with null first, so the side with the smaller rankStream
        // result comes earlier; the casts happen only on a tie.
        return base != 0
                ? base
                : ComparisonsKt.compareValues(
                        AlarmScheduler.Companion.rankStream((StreamSource) obj, this.preferFast,
                                this.recommendedReference),
                        AlarmScheduler.Companion.rankStream((StreamSource) obj2, this.preferFast,
                                this.recommendedReference));
    }
}
