/*
 * An ImageView whose height follows its measured width, so a poster keeps a fixed shape at any
 * width the parent grants.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class AspectImageView
extends ImageView {
    public final boolean portrait;

    public AspectImageView(Context context, boolean bl) {
        super(context);
        this.portrait = bl;
    }

    @Override
    public final void onMeasure(int n, int n2) {
        // Only the width spec is read; the incoming height spec is overwritten. For example, width
        // 300 gives height 450 in portrait, or 168 in landscape after integer division.
        n2 = View.MeasureSpec.getSize((int)n);
        // portrait posters are 2:3, landscape ones 16:9
        n = this.portrait ? n2 * 3 / 2 : n2 * 9 / 16;
        this.setMeasuredDimension(n2, n);
    }
}
