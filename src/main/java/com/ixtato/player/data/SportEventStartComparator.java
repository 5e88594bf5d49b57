/*
 * Orders sport events by a wrapped comparator and, only when it reports a tie, by start time
 * ascending.
 */
package com.ixtato.player.data;

import com.ixtato.player.core.net.SportEvent;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

    public final class SportEventStartComparator implements Comparator {
    final Comparator comparator;

    public SportEventStartComparator(Comparator comparator) {
        this.comparator = comparator;
    }

     @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.comparator.compare(obj, obj2);
        // Elements are cast to SportEvent only on ties; for example, a tie with starts 100 and 200
        // returns a negative value, so 100 comes first.
        return compare == 0 ? ComparisonsKt.compareValues(Long.valueOf(((SportEvent) obj).getStart()), Long.valueOf(((SportEvent) obj2).getStart())) : compare;
    }
}
