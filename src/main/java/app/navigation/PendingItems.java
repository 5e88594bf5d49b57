/*
 * Shared static pending-item state: a list and a count, which reset replaces together with an
 * empty list and zero.
 */
package app.navigation;

import java.util.List;

public abstract class PendingItems {
    public static int count;
    public static List items = kotlin.collections.CollectionsKt.emptyList();

    public static void reset() {
        items = kotlin.collections.CollectionsKt.emptyList();
        count = 0;
    }

    public static List getItems() {
        return items;
    }
}
