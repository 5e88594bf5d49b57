package app.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Caches the detail row's views once at creation so binding does not look them up again; root is
 * the item view.
 */
public final class DetailViewHolder extends ViewHolder {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView poster;
    public final TextView rating;
    public final TextView genres;
    public final TextView year;
    public final TextView duration;
    public final TextView description;
    /**
     * label is the only mutable field. The constructor never sets it, so it stays null until
     * binding code assigns it.
     */
    public String label;

    public DetailViewHolder(FrameLayout root, LinearLayout container, TextView title, TextView subtitle, ImageView poster, TextView rating, TextView genres, TextView year, TextView duration, TextView description) {
        super(root);
        this.root = root;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.poster = poster;
        this.rating = rating;
        this.genres = genres;
        this.year = year;
        this.duration = duration;
        this.description = description;
    }
}
