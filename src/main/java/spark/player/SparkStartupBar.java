/*
 * Replaces the startup status text with a rounded indeterminate progress bar. The bar shows only
 * while that text is empty. attach adds the bar under the loader's logo and hooks a text watcher
 * that swaps bar and text. loading clears the text and shows the bar again.
 */
package spark.player;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows an indeterminate loading bar under the startup logo while the status text is empty. */
public final class SparkStartupBar extends FrameLayout {
    /**
     * Builds the bar in code, so attach can pass a null AttributeSet.
     */
    public SparkStartupBar(Context context, AttributeSet attributes) {
        super(context, attributes);
        GradientDrawable rounded = new GradientDrawable();
        rounded.setColor(0xFF292929);
        rounded.setCornerRadius(12f);
        setBackground(rounded);
        // Clipping to the outline makes the progress drawable follow the rounded corners of the
        // background.
        setClipToOutline(true);
        ProgressBar wave = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        wave.setIndeterminate(true);
        wave.setIndeterminateTintList(ColorStateList.valueOf(0xFFFFCC33));
        // The track tint matches the background, so only the moving yellow segment is visible.
        wave.setProgressBackgroundTintList(ColorStateList.valueOf(0xFF292929));
        addView(wave, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentDescription("Loading");
    }

    public static void attach(LinearLayout loader, TextView text) {
        // The first child is passed to SparkOrbitLogo only when it is an ImageView.
        if (loader.getChildCount() > 0 && loader.getChildAt(0) instanceof ImageView) SparkOrbitLogo.attach((ImageView) loader.getChildAt(0));
        SparkStartupBar bar = new SparkStartupBar(loader.getContext(), null);
        // loading() finds the bar again through this tag.
        bar.setTag("spark_startup_bar");
        float density = loader.getResources().getDisplayMetrics().density;
        // The bar is 160dp wide and 5dp tall but never under 4px; at density 0.75 the height
        // rounds from 3.75 to 4, and at density 2 it is 320 by 10 px with a 40px top margin.
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(Math.round(160f * density), Math.max(4, Math.round(5f * density)));
        parameters.topMargin = Math.round(20f * density);
        loader.addView(bar, parameters);
        text.setVisibility(View.GONE);
        text.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence value, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence value, int start, int before, int count) {
                // Any non-empty text hides the bar, and clearing the text brings it back.
                boolean hasMessage = value.length() > 0;
                text.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
                bar.setVisibility(hasMessage ? View.GONE : View.VISIBLE);
            }
            @Override public void afterTextChanged(Editable value) { }
        });
    }

    public static void loading(LinearLayout loader, TextView text) {
        if (loader == null || text == null) return;
        // The tagged bar is also shown directly below, so this does not rely on the watcher
        // firing.
        text.setText("");
        View bar = loader.findViewWithTag("spark_startup_bar");
        if (bar != null) bar.setVisibility(View.VISIBLE);
    }
}
