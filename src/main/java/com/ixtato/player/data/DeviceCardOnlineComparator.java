package com.ixtato.player.data;

import com.ixtato.player.core.net.DeviceCard;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Tie-break: online devices before offline ones.
 */
public final class DeviceCardOnlineComparator implements Comparator {
    /**
     * The wrapped DeviceThisFirstComparator decides first; getOn is compared only on its ties.
     */
    final Comparator logType;

    public DeviceCardOnlineComparator(DeviceThisFirstComparator deviceComparators) {
        this.logType = deviceComparators;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.logType.compare(obj, obj2);
        // The swapped order puts online devices first: obj on and obj2 off gives
        // compareValues(false, true) < 0, so obj sorts earlier.
        return compare == 0 ? ComparisonsKt.compareValues(Boolean.valueOf(((DeviceCard) obj2).getOn()), Boolean.valueOf(((DeviceCard) obj).getOn())) : compare;
    }
}
