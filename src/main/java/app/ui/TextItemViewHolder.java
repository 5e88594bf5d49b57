package app.ui;

import app.list.ListItemHolder;

import android.widget.TextView;

/**
 * Holder that passes the TextView itself up as the root view.
 */
public final class TextItemViewHolder extends ListItemHolder {
    public final TextView textView;

    public TextItemViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
