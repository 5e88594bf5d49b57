/*
 * Reports a category selection to an ItemContent tracker and tags it by content type.
 */
package app.home;

import base.Unit;
import callback.ActionCallback;
import callback.ItemContent;
import com.ixtato.player.core.net.Category;

public final class CategoryAction implements ActionCallback {
    public final int kind;
    public final ItemContent tracker;
    public final Category category;

    public CategoryAction(ItemContent tracker, Category category, int kind) {
        this.kind = kind;
        this.tracker = tracker;
        this.category = category;
    }

    @Override
    public final Object run() {
        // Kind 0 tags live_cat, kind 1 vod_cat and every other value series_cat; the category's id
        // and then its name follow the tag, read at run time rather than at construction.
        switch (this.kind) {
            case 0:
                this.tracker.track("live_cat", this.category.getId(), this.category.getName());
                return Unit.INSTANCE;
            case 1:
                this.tracker.track("vod_cat", this.category.getId(), this.category.getName());
                return Unit.INSTANCE;
            default:
                this.tracker.track("series_cat", this.category.getId(), this.category.getName());
                return Unit.INSTANCE;
        }
    }
}
