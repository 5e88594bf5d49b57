/*
 * Orders items by values looked up in a map supplied by the caller. Media refs are ordered by
 * Progress duration or by a stored rank keyed on their key. Categories are ranked by id, and
 * search hits by category name. Items missing from the map get a fallback value, so unranked items
 * still compare without error.
 */
package app.ui;

import app.guide.SearchHit;
import com.ixtato.player.core.net.Category;
import com.ixtato.player.data.MediaRef;
import com.ixtato.player.data.Progress;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapOrderComparator implements Comparator {
    /**
     * The mode also fixes what the map must hold: Progress values for mode 0 and Integer ranks for
     * modes 1 and up. The default case additionally requires the map to be a LinkedHashMap.
     */
    public final int mode;
    public final Map map;

    public MapOrderComparator(Map map, int i) {
        this.mode = i;
        this.map = map;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                // Mode 0 looks up obj2 first, so longer durations sort first, and an item with no
                // Progress entry counts as 0. For example, durations 5000 and 2000 put the 5000
                // item first.
                String key = ((MediaRef) obj2).getKey();
                Map map = this.map;
                Progress progress = (Progress) map.get(key);
                Long durationMs = progress != null ? progress.getDurationMs() : 0L;
                Progress progress2 = (Progress) map.get(((MediaRef) obj).getKey());
                return kotlin.comparisons.ComparisonsKt.compareValues(durationMs, progress2 != null ? progress2.getDurationMs() : 0L);
            }
            case 1: {
                String key = ((MediaRef) obj).getKey();
                Map map = this.map;
                Integer order = (Integer) map.get(key);
                // Unranked keys take Integer.MAX_VALUE and so sort after every ranked item. Ranks
                // ascend: rank 2 comes before rank 5, which comes before a missing key. Two
                // missing keys tie.
                Integer orderOrMax = order != null ? order.intValue() : Integer.MAX_VALUE;
                Integer order2 = (Integer) map.get(((MediaRef) obj2).getKey());
                return kotlin.comparisons.ComparisonsKt.compareValues(orderOrMax, order2 != null ? order2.intValue() : Integer.MAX_VALUE);
            }
            case 2: {
                // Same ranking rule as mode 1, but keyed by category id.
                String id = ((Category) obj).getId();
                Map map = this.map;
                Integer order = (Integer) map.get(id);
                Integer orderOrMax = order != null ? order.intValue() : Integer.MAX_VALUE;
                Integer order2 = (Integer) map.get(((Category) obj2).getId());
                return kotlin.comparisons.ComparisonsKt.compareValues(orderOrMax, order2 != null ? order2.intValue() : Integer.MAX_VALUE);
            }
            default: {
                // Keyed by the hit's category. The cast means a map that is not a LinkedHashMap
                // fails here with ClassCastException.
                String key = ((SearchHit) obj).getCategory();
                LinkedHashMap map = (LinkedHashMap) this.map;
                Integer order = (Integer) map.get(key);
                Integer orderOrMax = order != null ? order.intValue() : Integer.MAX_VALUE;
                Integer order2 = (Integer) map.get(((SearchHit) obj2).getCategory());
                return kotlin.comparisons.ComparisonsKt.compareValues(orderOrMax, order2 != null ? order2.intValue() : Integer.MAX_VALUE);
            }
        }
    }
}
