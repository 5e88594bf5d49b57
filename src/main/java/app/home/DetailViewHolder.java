/*
 * Holds the views of a detail card (poster, title, subtitle, description, play and info buttons, a
 * fallback text, a header focus target and their container), all fixed at construction.
 */
package app.home;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class DetailViewHolder extends ViewHolder {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView fallbackView;
    public final TextView subtitle;
    public final ImageView poster;
    public final TextView title;
    public final TextView description;
    public final TextView playButton;
    public final TextView infoButton;
    public final TextView headerFocus;
    /**
     * posterUrl is the only mutable field. The constructor never sets it, so it stays null until
     * binding code assigns it.
     */
    public String posterUrl;

    /**
     * super(root) makes the FrameLayout the RecyclerView item view, and the same instance is also
     * kept in root for direct access.
     */
    public DetailViewHolder(FrameLayout root, LinearLayout container, TextView fallbackView, TextView subtitle, ImageView poster, TextView title, TextView description, TextView playButton, TextView infoButton, TextView headerFocus) {
        super(root);
        this.root = root;
        this.container = container;
        this.fallbackView = fallbackView;
        this.subtitle = subtitle;
        this.poster = poster;
        this.title = title;
        this.description = description;
        this.playButton = playButton;
        this.infoButton = infoButton;
        this.headerFocus = headerFocus;
    }
}
