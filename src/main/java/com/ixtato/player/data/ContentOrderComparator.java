package com.ixtato.player.data;

import java.util.Comparator;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/**
 * Orders Pair items by the wrapped comparator and, on a tie, by each Pair's second component.
 */
public final class ContentOrderComparator implements Comparator {
    final Comparator logType;

    public ContentOrderComparator(Comparator itemComparators) {
        this.logType = itemComparators;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.logType.compare(obj, obj2);
        // compareValues puts a null second before any non-null one; a second that is not
        // Comparable throws ClassCastException.
        return compare == 0 ? ComparisonsKt.compareValues((Comparable) ((Pair) obj).getSecond(), (Comparable) ((Pair) obj2).getSecond()) : compare;
    }
}
