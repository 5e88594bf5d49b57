/*
 * A no-argument callback whose index picks a navigation step on a HomeHeroView. Index 0 runs the
 * search callback with "LIVE" only when focus is already inside the side menu, and otherwise
 * focuses the menu's HOME tab. Index 1 scrolls the hero to the top, and any other index focuses
 * the HOME tab.
 */
package app.home;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class HomeClickHandler implements Function0<Object> {
    public final int index;
    public final HomeHeroView hero;

    public HomeClickHandler(HomeHeroView hero, int i) {
        this.index = i;
        this.hero = hero;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                if (this.hero.sideMenu.findFocus() != null) {
                    this.hero.searchCallback.invoke("LIVE");
                } else {
                    this.hero.sideMenu.focusTab("HOME");
                }
                return Unit.INSTANCE;
            }
            case 1: {
                this.hero.scrollToTop();
                return Unit.INSTANCE;
            }
            default: {
                this.hero.sideMenu.focusTab("HOME");
                return Unit.INSTANCE;
            }
        }
    }
}
