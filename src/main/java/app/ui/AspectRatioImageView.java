/*
 * ImageView that forces a 2:3 portrait shape. It takes the width offered by the parent's spec and
 * sets the height to 3/2 of it, whatever the spec mode. The variant value does not change the
 * result.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class AspectRatioImageView extends ImageView {
    public final int variant;

    public AspectRatioImageView(Context context, int variant) {
        super(context);
        this.variant = variant;
    }

    @Override // android.widget.ImageView, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (this.variant) {
            case 0:
                // Integer math: width 200 gives height 300, and width 201 gives 603 / 2 = 301.
                setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (View.MeasureSpec.getSize(widthMeasureSpec) * 3) / 2);
                break;
            default:
                setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (View.MeasureSpec.getSize(widthMeasureSpec) * 3) / 2);
                break;
        }
    }
}
