/*
 * Holds the views of one download row so the adapter can bind them without looking each one up
 * again.
 */
package app.player.ui4;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DownloadViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateView;
    public final LinearLayout detailsLayout;
    /**
     * The two action slots are typed as plain View, so any kind of view can fill them.
     */
    public final View primaryAction;
    public final View secondaryAction;
    public final TextView statusView;
    public final TextView subtitleView;
    public final ImageView thumbnail;
    public final TextView titleView;

    public DownloadViewHolder(LinearLayout root, ImageView imageView, TextView titleView, TextView subtitleView, TextView dateView, TextView statusView, LinearLayout detailsLayout, View primaryAction, View secondaryAction) {
        // The root LinearLayout becomes the holder's itemView; the other views are stored as
        // given.
        super(root);
        this.thumbnail = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.dateView = dateView;
        this.statusView = statusView;
        this.detailsLayout = detailsLayout;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }
}
