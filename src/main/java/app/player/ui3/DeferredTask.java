/*
 * Runnable that runs one of two GuideView scroll actions chosen by kind: 0 calls
 * scrollToSearchIfFirst, and any other value calls scrollToAnchor(null) on the guide's EpgView.
 * The owner is held by reference, so the action acts on its state when run.
 */
package app.player.ui3;

import app.epg.EpgView;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final GuideView owner;

    public DeferredTask(GuideView guideView, int i) {
        this.kind = i;
        this.owner = guideView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(this.kind) {
            case 0:
                this.owner.scrollToSearchIfFirst();
                break;
            default:
                GuideView owner = this.owner;
                EpgView epgView = owner.epgView;
                int defaultFlags = EpgView.defaultIndex;
                epgView.scrollToAnchor(null);
                break;
        }
    }
}
