package app.player.ui4;

import S2.i0_2;

import android.widget.TextView;

/**
 * Holder whose whole item view is a single TextView, kept as textView.
 */
public final class TextViewHolder extends i0_2 {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
