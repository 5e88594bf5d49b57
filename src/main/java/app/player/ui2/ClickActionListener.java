package app.player.ui2;

import android.view.View;

import app.guide.FocusRailCoroutine;
import app.guide.SearchPanel;
import com.ixtato.player.data.GuideHit;

/**
 * Click handler by mode: 0 handles a ChannelSearchDialog search hit, other modes a SearchPanel
 * entry.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final boolean flag;
    public final Object owner;
    public final Object item;

    public ClickActionListener(int mode, Object owner, Object item, boolean flag) {
        this.mode = mode;
        this.flag = flag;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                boolean flag = this.flag;
                ChannelSearchDialog dialog = (ChannelSearchDialog) owner;
                GuideHit hit = (GuideHit) item;
                S4.e_2 scope;
                B4.e_2 action;
                // flag picks FlaggedHitJob or UnflaggedHitJob; either way it is launched in the
                // dialog scope before SearchQueryTask.
                if (!flag) {
                    scope = dialog.scope;
                    action = new UnflaggedHitJob(dialog, hit, null);
                } else {
                    scope = dialog.scope;
                    action = new FlaggedHitJob(dialog, hit, null);
                }
                N4.F_2.w(scope, null, null, action, 3);
                N4.F_2.w(dialog.scope, null, null, new SearchQueryTask(dialog, null), 3);
                break;
            }
            default: {
                boolean flag = this.flag;
                SearchPanel panel = (SearchPanel) owner;
                // flag launches FocusRailCoroutine; otherwise item must be a String suggestion.
                if (flag) {
                    N4.F_2.w(panel.scope, null, null, new FocusRailCoroutine(panel, null), 3);
                } else {
                    panel.applySuggestion((String) item);
                }
                break;
            }
        }
    }
}
