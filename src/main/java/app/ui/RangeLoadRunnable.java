/*
 * Runnable that forwards up to two indices to one screen's focus controller. Each index that is 0
 * or more triggers one notifyIndexChanged call with the screen's category adapter and a null third
 * argument. A negative index is skipped, so -1 can stand for "nothing to report". The start index
 * is always reported before the end index.
 */
package app.ui;

import app.focus.DpadFocusController;
import app.player.ui2.BrowseFragment;
import app.player.ui3.GuideView;

import android.widget.LinearLayout;

/**
 * layout is cast by type: BrowseScreen for 0, BrowseFragment for 1, GuideView for others. Each
 * must therefore be a LinearLayout. startIndex and endIndex are passed to that screen's
 * DpadFocusController along with offset.
 */
public final class RangeLoadRunnable implements Runnable {
    public final int type;
    public final int startIndex;
    public final LinearLayout layout;
    /**
     * Passed unchanged with both indices.
     */
    public final int offset;
    public final int endIndex;

    public RangeLoadRunnable(int startIndex, LinearLayout linearLayout, int offset, int endIndex, int type) {
        this.type = type;
        this.startIndex = startIndex;
        this.layout = linearLayout;
        this.offset = offset;
        this.endIndex = endIndex;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                BrowseScreen browseScreen = (BrowseScreen) this.layout;
                int start = this.startIndex;
                // For example, start 3 and end -1 give a single call with 3. Start 2 and end 5
                // give two calls, 2 then 5. Equal indices give two identical calls.
                if (start >= 0) {
                    // For BrowseScreen, both the controller and the adapter come from getters,
                    // called again for each index.
                    DpadFocusController selector = browseScreen.getCategoryFocus();
                    selector.notifyIndexChanged(browseScreen.getCategoryAdapter(), start, null, this.offset);
                }
                int end = this.endIndex;
                if (end >= 0) {
                    DpadFocusController selector = browseScreen.getCategoryFocus();
                    selector.notifyIndexChanged(browseScreen.getCategoryAdapter(), end, null, this.offset);
                    break;
                }
                break;
            }
            case 1: {
                BrowseFragment liveChannelView = (BrowseFragment) this.layout;
                int start = this.startIndex;
                if (start >= 0) {
                    // BrowseFragment supplies its controller through getFocusListener, not a
                    // category-focus getter.
                    DpadFocusController channelFocus = liveChannelView.getFocusListener();
                    channelFocus.notifyIndexChanged(liveChannelView.getCategoryAdapter(), start, null, this.offset);
                }
                int end = this.endIndex;
                if (end >= 0) {
                    DpadFocusController channelFocus = liveChannelView.getFocusListener();
                    channelFocus.notifyIndexChanged(liveChannelView.getCategoryAdapter(), end, null, this.offset);
                }
                break;
            }
            default: {
                GuideView guideView = (GuideView) this.layout;
                int start = this.startIndex;
                if (start >= 0) {
                    // GuideView exposes its controller and adapter as fields, so nothing is
                    // fetched through getters.
                    DpadFocusController sectionLayout = guideView.sectionLayout;
                    sectionLayout.notifyIndexChanged(guideView.categoryAdapter, start, null, this.offset);
                }
                int end = this.endIndex;
                if (end >= 0) {
                    DpadFocusController sectionLayout = guideView.sectionLayout;
                    sectionLayout.notifyIndexChanged(guideView.categoryAdapter, end, null, this.offset);
                    break;
                }
                break;
            }
        }
    }
}
