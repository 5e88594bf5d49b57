/*
 * RecyclerView holder whose whole item view is a single TextView, kept in textView for binding.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

public final class TextItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public TextItemViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
