package app.player.ui2;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A category row of the live screen's list: the row is the TextView itself.
 */
public final class CategoryHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public CategoryHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
