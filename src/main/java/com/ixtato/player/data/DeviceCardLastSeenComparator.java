package com.ixtato.player.data;

import com.ixtato.player.core.net.DeviceCard;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Tie-break: most recently seen devices first.
 */
public final class DeviceCardLastSeenComparator implements Comparator {
    /**
     * The online-first comparator decides first; last-seen time is consulted only when it returns
     * 0.
     */
    final Comparator logType;

    public DeviceCardLastSeenComparator(DeviceCardOnlineComparator deviceComparators) {
        this.logType = deviceComparators;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.logType.compare(obj, obj2);
        // Arguments are swapped so the larger last_seen comes first: obj at 200 and obj2 at 100
        // gives compareValues(100, 200) < 0, putting obj ahead.
        return compare == 0 ? ComparisonsKt.compareValues(Long.valueOf(((DeviceCard) obj2).getLast_seen()), Long.valueOf(((DeviceCard) obj).getLast_seen())) : compare;
    }
}
