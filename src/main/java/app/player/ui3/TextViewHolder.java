/*
 * RecyclerView holder whose item view is a single TextView, kept in a field so binding code can
 * set its text without a cast.
 */
package app.player.ui3;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
