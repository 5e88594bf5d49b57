/*
 * Holds the views of one content row (a title, a subtitle and a nested RecyclerView) so binding
 * code can reach them without lookups; the LinearLayout root becomes the holder's item view.
 */
package app.home;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ContentRowHolder extends ViewHolder {
    public final TextView title;
    public final TextView subtitle;
    public final RecyclerView recyclerView;

    public ContentRowHolder(LinearLayout root, TextView title, TextView subtitle, RecyclerView recyclerView) {
        super(root);
        this.title = title;
        this.subtitle = subtitle;
        this.recyclerView = recyclerView;
    }
}
