/*
 * Adds one home-screen section to an ItemContent when invoked, and the index given at construction
 * chooses which one. Each section gets a key, a null second argument and a visible title. Every
 * branch returns Unit.INSTANCE, the Kotlin no-value result.
 */
package app.home;

import app.functions.ActionCallback;
import app.functions.ItemContent;
import kotlin.Unit;

public final class ActionWrapper2 implements ActionCallback {
    public final int index;
    public final ItemContent content;

    public ActionWrapper2(ItemContent catalogRepository, int i) {
        this.index = i;
        this.content = catalogRepository;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.content.addSection("continue", null, "Continue watching");
                return Unit.INSTANCE;
            case 1:
                this.content.addSection("recent_live", null, "Recently watched");
                return Unit.INSTANCE;
            case 2:
                this.content.addSection("favorites", null, "My list");
                return Unit.INSTANCE;
            case 3:
                this.content.addSection("sports", null, "Live sports");
                return Unit.INSTANCE;
            case 4:
                this.content.addSection("popular_movies", null, "Popular movies");
                return Unit.INSTANCE;
            // Any index outside 0 to 4, including a negative one, lands here and adds the popular
            // series section.
            default:
                this.content.addSection("popular_series", null, "Popular series");
                return Unit.INSTANCE;
        }
    }
}
