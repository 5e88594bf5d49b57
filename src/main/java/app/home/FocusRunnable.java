/*
 * A posted task that calls the hero's two-argument focusHero with the stored flag and a value
 * lowered by one, so a stored 3 reaches focusHero as 2.
 */
package app.home;

public final class FocusRunnable implements Runnable {
    public final HomeHeroView hero;
    public final boolean flag;
    public final int value;

    public FocusRunnable(HomeHeroView homeHeroView, boolean bl, int n) {
        this.hero = homeHeroView;
        this.flag = bl;
        this.value = n;
    }

    @Override
    public final void run() {
        int n = this.value - 1;
        this.hero.focusHero(n, this.flag);
    }
}
