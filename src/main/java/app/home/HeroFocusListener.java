/*
 * Styles a hero card when its focus changes. The focused frame gets the hero's border drawable as
 * its foreground and loses it on blur. An optional label shows only while the card is focused, and
 * the content layout is scaled through the hero's applyFocusScale.
 */
package app.home;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HeroFocusListener implements View.OnFocusChangeListener {
    public final FrameLayout frame;
    public final HomeHeroView hero;
    public final boolean flag;
    public final TextView label;
    public final LinearLayout content;

    public HeroFocusListener(FrameLayout frameLayout, HomeHeroView homeHeroView, boolean bl, TextView textView, LinearLayout linearLayout) {
        this.frame = frameLayout;
        this.hero = homeHeroView;
        this.flag = bl;
        this.label = textView;
        this.content = linearLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean bl) {
        HomeHeroView homeHeroView = this.hero;
        GradientDrawable drawable = bl ? homeHeroView.heroCardBorder : null;
        FrameLayout frameLayout = this.frame;
        frameLayout.setForeground(drawable);
        if (this.flag) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden label still keeps its space
            // in the layout.
            int n = bl ? 0 : 4;
            this.label.setVisibility(n);
        }
        View view2 = this.content;
        // Pivot X is half the content's width, and pivot Y adds half the frame's height to its
        // top: a frame with top 40 and height 200 gives pivot Y 140.
        view2.setPivotX(view2.getWidth() / 2.0f);
        float f = frameLayout.getTop();
        // scale around the vertical centre of the card frame
        view2.setPivotY(frameLayout.getHeight() / 2.0f + f);
        // The same focusScale is passed on both focus and blur, together with the focus state.
        homeHeroView.applyFocusScale(view2, bl, homeHeroView.focusScale);
    }
}
