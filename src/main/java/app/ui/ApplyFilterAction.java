/*
 * Holds a context, title, index, flag and panel array. When a() is called, it opens
 * SeriesEncoderBase's fullscreen dialog with those values and returns o4.x_2.a.
 */
package app.ui;

import android.content.Context;
import app.ui.content.SeriesEncoderBase;

public final class ApplyFilterAction implements B4.a_2 {
    public final Context context;
    public final String title;
    public final int index;
    public final boolean flag;
    public final CategoryPanel[] panels;

    public ApplyFilterAction(Context context, String str, int i, boolean z, CategoryPanel[] categoryPanelArr) {
        this.context = context;
        this.title = str;
        this.index = i;
        this.flag = z;
        this.panels = categoryPanelArr;
    }

    @Override
    public final Object a() {
        // The last argument is null here, whereas ChoiceDialogClickListener passes the chosen
        // label's key in that position.
        SeriesEncoderBase.showFullscreenDialog(this.context, this.title, this.index, this.flag, this.panels, null);
        return o4.x_2.a;
    }
}
