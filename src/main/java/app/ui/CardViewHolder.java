/*
 * RecyclerView holder whose root is a card's LinearLayout. It keeps direct references to the
 * poster image, title and progress bar so binding code can reach them without looking them up.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;
    public final ImageView thumbnail;
    public final TextView titleView;
    public final ProgressBar progressBar;

    public CardViewHolder(LinearLayout linearLayout, AspectRatioImageView aspectRatioImageView, TextView textView, ProgressBar progressBar) {
        super(linearLayout);
        this.container = linearLayout;
        // The constructor requires the aspect-ratio image view, but the field is typed as a plain
        // ImageView.
        this.thumbnail = aspectRatioImageView;
        this.titleView = textView;
        this.progressBar = progressBar;
    }
}
