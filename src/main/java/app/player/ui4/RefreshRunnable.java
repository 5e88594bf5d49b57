package app.player.ui4;

public final class RefreshRunnable implements Runnable {
    // Selects which refresh this instance performs
    public final int mode;
    public final RecordingsView owner;

    public RefreshRunnable(RecordingsView recordingsView, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 repeats ListUpdater's "progress" call over every current download. Other modes
        // refresh the whole adapter.
        switch (mode) {
            case 0:
                {
                    RecordingsView recordingsView = this.owner;
                    recordingsView.contentAdapter.notifyItemRangeChanged(0, recordingsView.currentDownloads.size(), "progress");
                    return;
                }
            default:
                this.owner.contentAdapter.notifyDataSetChanged();
                return;
        }
    }
}
