/*
 * Runs one of two actions for a RecordingsView when invoked as a no-argument function. The mode
 * chooses the action, and every path returns Unit.
 */
package app.player.ui4;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionTask implements Function0<Object> {
    // Selects which action this instance performs
    public final int mode;
    public final RecordingsView owner;

    public ActionTask(RecordingsView recordingsView, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                {
                    RecordingsView view = this.owner;
                    // Mode 0: if nothing in the sidebar has focus, focus moves to the recordings
                    // tab; otherwise the live tab is selected through onSelectTab.
                    if (view.sidebar.findFocus() == null) {
                        view.sidebar.focusTab("RECORDINGS");
                        return Unit.INSTANCE;
                    }
                    view.onSelectTab.invoke("LIVE");
                    return Unit.INSTANCE;
                }
            default:
                // Any mode other than 0 hands the call to onActionInvoked.
                this.owner.onActionInvoked();
                return Unit.INSTANCE;
        }
    }
}
