/*
 * Dialog click handler for a label choice. Index 0 opens the fullscreen dialog directly with the
 * label's key. Any other index launches ChoiceApplyCoroutine in the captured scope, which receives
 * the panels, the label, the scope, the repository and the title. The context, index and flag are
 * used only on the dialog path, and the repository only on the coroutine path.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import app.ui.content.SeriesEncoderBase;
import com.ixtato.player.data.XtreamCatalogRepository;

public final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
    public final LabelFunctionRef label;
    public final N4.D_2 scope;
    public final Context context;
    public final String title;
    public final int index;
    public final boolean flag;
    public final CategoryPanel[] panels;
    public final XtreamCatalogRepository repository;

    public ChoiceDialogClickListener(LabelFunctionRef label, S4.e_2 scope, Context context, String str, int i, boolean z, CategoryPanel[] categoryPanelArr, XtreamCatalogRepository xtreamCatalogRepository) {
        this.label = label;
        this.scope = scope;
        this.context = context;
        this.title = str;
        this.index = i;
        this.flag = z;
        this.panels = categoryPanelArr;
        this.repository = xtreamCatalogRepository;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        LabelFunctionRef label = this.label;
        String str = this.title;
        CategoryPanel[] categoryPanelArr = this.panels;
        // Only index 0 takes the dialog branch; every other value goes to the coroutine, including
        // Android's negative button constants.
        if (i == 0) {
            SeriesEncoderBase.showFullscreenDialog(this.context, str, this.index, this.flag, categoryPanelArr, label.key);
            return;
        }
        N4.D_2 coroutineScope = this.scope;
        // The scope field is typed N4.D_2 but was built from an S4.e_2 in the constructor, so this
        // cast back to S4.e_2 holds.
        N4.F_2.w(coroutineScope, null, null, new ChoiceApplyCoroutine(categoryPanelArr, label, (S4.e_2) coroutineScope, this.repository, str, null), 3);
    }
}
