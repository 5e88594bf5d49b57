package app.player.ui4;

import o4.x_2;

public final class ActionTask implements B4.a_2 {
    // Selects which action this instance performs
    public final int mode;
    public final RecordingsView owner;

    public ActionTask(RecordingsView recordingsView, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
    }

    /**
     * Mode 0: the first press moves focus into the recordings list, and a press while it already
     * has focus switches to the LIVE tab. Other modes call onActionInvoked.
     */
    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                {
                    RecordingsView view = this.owner;
                    if (view.recordingsList.findFocus() == null) {
                        view.recordingsList.focusTab("RECORDINGS");
                        return x_2.a;
                    }
                    view.onSelectTab.invoke("LIVE");
                    return x_2.a;
                }
            default:
                this.owner.onActionInvoked();
                return x_2.a;
        }
    }
}
