/*
 * Key handler for BrowseScreen that acts only on ACTION_DOWN (0) and maps D-pad keys differently
 * for each type. Returning true consumes the key, so the framework's default focus movement does
 * not run; returning false lets it run.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

public final class DpadKeyListener implements View.OnKeyListener {
    public final int type;
    public final BrowseScreen host;

    public DpadKeyListener(BrowseScreen browseScreen, int type) {
        this.type = type;
        this.host = browseScreen;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.type) {
            case 0:
                // Type 0 handles only D-pad left, which scrolls back to the selected entry.
                if (keyEvent.getAction() != 0 || keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                    return false;
                }
                this.host.scrollToSelected();
                return true;
            case 1: {
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                BrowseScreen browseScreen = this.host;
                switch (keyCode) {
                    // Type 1 swallows up and right, so focus cannot leave in those directions.
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    // Key code 20 is KEYCODE_DPAD_DOWN. It reveals and focuses item 0 with 30
                    // retries.
                    case 20:
                        browseScreen.revealItem(0, 30);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        browseScreen.searchBox.requestFocus();
                        return true;
                    default:
                        return false;
                }
            }
            default: {
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                BrowseScreen browseScreen = this.host;
                // Other types handle only down, which reveals item 0, and left, which reselects
                // the current tab. Every other key passes through.
                if (keyCode != 20) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        return false;
                    }
                    browseScreen.tabList.selectTab(browseScreen.tabKey);
                    return true;
                }
                browseScreen.revealItem(0, 30);
                return true;
            }
        }
    }
}
