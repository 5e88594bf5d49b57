/*
 * Deferred BrowseScreen step. Type 0 reselects the current tab. Other types extend the visible
 * item window by up to 60 and pass the new range to itemAdapter.g as a start and a count.
 */
package app.ui;

public final class LoadMoreRunnable implements Runnable {
    public final int type;
    public final BrowseScreen host;

    public LoadMoreRunnable(BrowseScreen browseScreen, int type) {
        this.type = type;
        this.host = browseScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                BrowseScreen browseScreen = this.host;
                browseScreen.tabList.selectTab(browseScreen.tabKey);
                break;
            }
            default: {
                BrowseScreen browseScreen = this.host;
                // Reveal up to 60 more items of the list
                if (browseScreen.visibleCount < browseScreen.items.size()) {
                    int start = browseScreen.visibleCount;
                    int end = start + 60;
                    int size = browseScreen.items.size();
                    // Clamps to the list size. For example, visibleCount 100 and size 130 give end
                    // 130, so g(100, 30) is called.
                    if (end > size) {
                        end = size;
                    }
                    // visibleCount is updated before the adapter call, so the adapter already sees
                    // the new count.
                    browseScreen.visibleCount = end;
                    if (end > start) {
                        browseScreen.itemAdapter.g(start, end - start);
                        break;
                    }
                }
                break;
            }
        }
    }
}
