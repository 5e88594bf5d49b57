package com.ixtato.player.data;

import java.util.Comparator;

/**
 * Orders Programme items by the wrapped comparator, consulting stop times only on a tie.
 */
public final class WatchedTimeComparator implements Comparator {
    final Comparator logType;

    public WatchedTimeComparator(M3.g0_2 itemComparators) {
        this.logType = itemComparators;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.logType.compare(obj, obj2);
        // On a tie, o3.f.u receives obj2's stop time before obj's.
        return compare == 0 ? o3.f.u(Long.valueOf(((Programme) obj2).getStopMs()), Long.valueOf(((Programme) obj).getStopMs())) : compare;
    }
}
