package app.ui;

import app.focus.DpadFocusController;
import app.player.ui2.LiveChannelView;
import app.player.ui3.GuideView;

import android.widget.LinearLayout;

/**
 * layout is cast by type: BrowseScreen for 0, LiveChannelView for 1, GuideView for others. Each
 * must therefore be a LinearLayout. startIndex and endIndex are passed to that screen's
 * DpadFocusController along with offset.
 */
public final class RangeLoadRunnable implements Runnable {
    public final int type;
    public final int startIndex;
    public final LinearLayout layout;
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
                // A negative index is skipped. For example, start -1 with end 5 notifies only item
                // 5. Equal indexes notify the same item twice.
                if (start >= 0) {
                    DpadFocusController selector = browseScreen.selector;
                    DpadFocusController.notifyItemWithPayload(selector, browseScreen.selectorList, start, null, this.offset, 4);
                }
                int end = this.endIndex;
                if (end >= 0) {
                    DpadFocusController selector = browseScreen.selector;
                    DpadFocusController.notifyItemWithPayload(selector, browseScreen.selectorList, end, null, this.offset, 4);
                    break;
                }
                break;
            }
            case 1: {
                LiveChannelView liveChannelView = (LiveChannelView) this.layout;
                int start = this.startIndex;
                if (start >= 0) {
                    DpadFocusController channelFocus = liveChannelView.channelFocus;
                    DpadFocusController.notifyItemWithPayload(channelFocus, liveChannelView.channelList, start, null, this.offset, 4);
                }
                int end = this.endIndex;
                if (end >= 0) {
                    DpadFocusController channelFocus = liveChannelView.channelFocus;
                    DpadFocusController.notifyItemWithPayload(channelFocus, liveChannelView.channelList, end, null, this.offset, 4);
                }
                break;
            }
            default: {
                GuideView guideView = (GuideView) this.layout;
                int start = this.startIndex;
                if (start >= 0) {
                    DpadFocusController sectionLayout = guideView.sectionLayout;
                    DpadFocusController.notifyItemWithPayload(sectionLayout, guideView.sectionList, start, null, this.offset, 4);
                }
                int end = this.endIndex;
                if (end >= 0) {
                    DpadFocusController sectionLayout = guideView.sectionLayout;
                    DpadFocusController.notifyItemWithPayload(sectionLayout, guideView.sectionList, end, null, this.offset, 4);
                    break;
                }
                break;
            }
        }
    }
}
