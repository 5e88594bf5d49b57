/*
 * A Compose render callback that takes a composer and an Integer. Modes 0 to 3 all call
 * RootScreen.Content, and any other mode calls AppContextHelper.Render.
 */
package app.navigation;

import app.root.RootScreen;
import app.support.AppContextHelper;

public final class ScreenRenderer implements B4.e_2 {
    public final int mode;
    public final int changedFlags;

    public ScreenRenderer(int changedFlags, int mode) {
        this.mode = mode;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int mode = this.mode;
        L.r_2 composer = (L.r_2) p1;
        ((Integer) p2).intValue();
        switch (mode) {
            case 0:
                // The stored flags always get their lowest bit set before L.d_2.e0 sees them, so 6
                // becomes 7 and 7 stays 7.
                RootScreen.Content(L.d_2.e0(this.changedFlags | 1), composer);
                return o4.x_2.a;
            case 1:
                RootScreen.Content(L.d_2.e0(this.changedFlags | 1), composer);
                return o4.x_2.a;
            case 2:
                RootScreen.Content(L.d_2.e0(this.changedFlags | 1), composer);
                return o4.x_2.a;
            case 3:
                RootScreen.Content(L.d_2.e0(this.changedFlags | 1), composer);
                return o4.x_2.a;
            default:
                AppContextHelper.Render(L.d_2.e0(this.changedFlags | 1), composer);
                return o4.x_2.a;
        }
    }
}
