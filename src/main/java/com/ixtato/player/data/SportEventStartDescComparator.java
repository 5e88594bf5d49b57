/*
 * Orders sport events by a wrapped comparator and, only when it reports a tie, by start time
 * descending.
 */
package com.ixtato.player.data;

import com.ixtato.player.core.net.SportEvent;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

    public final class SportEventStartDescComparator implements Comparator {
    final Comparator comparator;

    public SportEventStartDescComparator(Comparator comparator) {
        this.comparator = comparator;
    }

     @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.comparator.compare(obj, obj2);
        // Swapping the arguments reverses the order: on a tie with starts 100 and 200 the result
        // is positive, so 200 comes first.
        return compare == 0 ? ComparisonsKt.compareValues(Long.valueOf(((SportEvent) obj2).getStart()), Long.valueOf(((SportEvent) obj).getStart())) : compare;
    }
}
