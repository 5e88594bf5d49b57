/*
 * Reacts to every focus move in the window by checking where the newly focused view sits and
 * adjusting one screen to match. Depending on the screen, it collapses BrowseScreen's categories,
 * switches BrowseFragment between EPG and channel-panel focus, hands the new focus to GuideView,
 * or expands or collapses SidebarView. The mode and layout pair is fixed at construction, so one
 * instance serves exactly one screen. The previously focused view is never consulted.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import app.focus.SidebarView;
import app.player.ui2.BrowseFragment;
import playback.MiniPlayerOverlay;
import playback.PlayerMode;
import app.player.ui2.ViewActionTask;
import app.player.ui3.GuideView;

/**
 * The runtime type of layout follows mode: BrowseScreen, BrowseFragment, GuideView, then
 * SidebarView for the rest. Each case inspects view2, the newly focused view, and walks up its
 * View parents.
 */
public final class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Values 0 to 2 select specific screens; any other value takes the sidebar case.
     */
    public final int mode;
    public final LinearLayout layout;

    public GlobalFocusListener(LinearLayout linearLayout, int i) {
        this.mode = i;
        this.layout = linearLayout;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalFocusChangeListener
    public final void onGlobalFocusChanged(View view, View view2) {
        int i = this.mode;
        LinearLayout linearLayout = this.layout;
        switch (i) {
            case 0: {
                BrowseScreen categoryPanel = (BrowseScreen) linearLayout;
                View view3 = view2;
                boolean z;
                // Walks up from view2. Reaching the item list means focus is inside it, so the
                // categories collapse. If the walk runs out, which also happens at once when view2
                // is null, the categories collapse only when view2 is the search box itself. Focus
                // anywhere else expands them.
                while (true) {
                    if (view3 != null) {
                        if (view3 == categoryPanel.getItemList()) {
                            z = true;
                            break;
                        }
                        ViewParent parent = view3.getParent();
                        view3 = parent instanceof View ? (View) parent : null;
                    } else {
                        z = view2 == categoryPanel.getSearchBox();
                        break;
                    }
                }
                categoryPanel.setCategoriesCollapsed(z);
                break;
            }
            case 1: {
                BrowseFragment liveChannelView = (BrowseFragment) linearLayout;
                // EPG containment is checked first. The channel panel is checked only when focus
                // is not inside the EPG. Focus outside both leaves the EPG-focused state
                // unchanged.
                boolean z2 = false;
                View view4 = view2;
                while (view4 != null) {
                    if (view4 == liveChannelView.getEpgView()) {
                        z2 = true;
                        break;
                    }
                    ViewParent parent2 = view4.getParent();
                    view4 = parent2 instanceof View ? (View) parent2 : null;
                }
                if (z2) {
                    liveChannelView.setEpgFocused(true);
                } else {
                    View view5 = view2;
                    while (view5 != null) {
                        if (view5 == liveChannelView.getChannelPanel()) {
                            liveChannelView.setEpgFocused(false);
                            break;
                        }
                        ViewParent parent3 = view5.getParent();
                        view5 = parent3 instanceof View ? (View) parent3 : null;
                    }
                }
                if (view2 != null) {
                    // Focus moved outside this view: in mini mode, schedule the view's follow-up action
                    View view6 = view2;
                    // Returns as soon as the new focus turns out to be this BrowseFragment or one
                    // of its descendants. Nothing is posted when focus merely moves within the
                    // fragment, or when view2 is null.
                    while (view6 != null) {
                        if (view6 == liveChannelView) {
                            return;
                        }
                        ViewParent parent4 = view6.getParent();
                        view6 = parent4 instanceof View ? (View) parent4 : null;
                    }
                    // The task is posted rather than run, so it executes after the current focus
                    // dispatch completes. It is posted only while the fragment is still attached
                    // and the mini-player overlay reports MINI mode.
                    if (liveChannelView.isAttachedToWindow() && MiniPlayerOverlay.INSTANCE.mode() == PlayerMode.MINI) {
                        liveChannelView.post(new ViewActionTask(liveChannelView, 7));
                    }
                }
                break;
            }
            case 2:
                ((GuideView) linearLayout).updateCollapseForFocus(view2);
                break;
            default: {
                SidebarView sidebarView = (SidebarView) linearLayout;
                boolean z3 = false;
                View view7 = view2;
                // The sidebar expands while focus is on it or any descendant and collapses
                // otherwise, including when focus is cleared. The second argument is true every
                // time.
                while (view7 != null) {
                    if (view7 == sidebarView) {
                        z3 = true;
                        break;
                    }
                    ViewParent parent5 = view7.getParent();
                    view7 = parent5 instanceof View ? (View) parent5 : null;
                }
                sidebarView.setExpanded(z3, true);
                break;
            }
        }
    }
}
