/*
 * Holds the views of one poster card (badge area, poster image, title, subtitle, divider and focus
 * ring) under a LinearLayout item view.
 */
package app.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class PosterViewHolder extends ViewHolder {
    public final LinearLayout root;
    public final FrameLayout badgeContainer;
    public final ImageView poster;
    public final TextView title;
    public final TextView subtitle;
    public final View divider;
    public final View focusRing;

    /**
     * The constructor requires an AspectImageView for the poster, but the field exposes it only as
     * ImageView, so code that needs the subtype must cast.
     */
    public PosterViewHolder(LinearLayout root, FrameLayout badgeContainer, AspectImageView poster, TextView title, TextView subtitle, View divider, View focusRing) {
        super(root);
        this.root = root;
        this.badgeContainer = badgeContainer;
        this.poster = poster;
        this.title = title;
        this.subtitle = subtitle;
        this.divider = divider;
        this.focusRing = focusRing;
    }
}
