/*
 * Handles clicks on search results and suggestions. In mode 0, owner is a ChannelSearchDialog and
 * item is a GuideHit: the click launches a job for the hit and then a fresh SearchQueryTask in the
 * dialog's scope. In any other mode, owner is a SearchPanel: the click either launches
 * FocusRailCoroutine in the panel's scope or applies item as a suggestion string. The classes of
 * owner and item are fixed by mode, so a mismatched constructor call fails with a
 * ClassCastException on the first click.
 */
package app.player.ui2;

import android.view.View;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import app.guide.FocusRailCoroutine;
import app.guide.SearchPanel;
import com.ixtato.player.data.GuideHit;

public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final boolean flag;
    /**
     * Typed as Object because its class depends on mode: ChannelSearchDialog for 0 and SearchPanel
     * otherwise.
     */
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
                CoroutineScope scope;
                Function2<CoroutineScope, Continuation<? super Unit>, Object> action;
                // flag picks ChannelSaveTask (a later hit's reminder) or RefreshJob (a hit on now tunes its channel); either way it is launched in the
                // dialog scope before SearchQueryTask.
                if (!flag) {
                    scope = dialog.scope;
                    action = (s, cont) -> new RefreshJob(dialog, hit).run(cont);
                } else {
                    scope = dialog.scope;
                    action = (s, cont) -> new ChannelSaveTask(dialog, hit).run(cont);
                }
                // Both launches start independent jobs with the default start mode, so
                // SearchQueryTask does not wait for the hit's job to finish.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, action);
                BuildersKt.launch(dialog.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> new SearchQueryTask(dialog).run(cont));
                break;
            }
            default: {
                boolean flag = this.flag;
                SearchPanel panel = (SearchPanel) owner;
                if (flag) {
                    BuildersKt.launch(panel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FocusRailCoroutine(panel));
                } else {
                    // In this branch item must be a String, whereas mode 0 callers pass a
                    // GuideHit.
                    panel.applySuggestion((String) item);
                }
                break;
            }
        }
    }
}
