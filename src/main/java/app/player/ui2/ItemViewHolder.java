/*
 * Holds the four views of one list row, and FocusRequestRunnable focuses its root; the final
 * fields keep each holder bound to the views it was built with.
 */
package app.player.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public ItemViewHolder(LinearLayout root, ImageView icon, TextView title, TextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
