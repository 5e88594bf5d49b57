/*
 * A retry step for scrolling to a row. Both kinds call the hero's scrollToRow with the same row
 * and column and one fewer retry, so retries 3 comes back as 2.
 */
package app.home;

public final class RetryScrollRunnable implements Runnable {
    public final int kind;
    public final HomeHeroView hero;
    public final int rowIndex;
    public final int column;
    public final int retries;

    public RetryScrollRunnable(HomeHeroView homeHeroView, int n, int n2, int n3, int n4) {
        this.kind = n4;
        this.hero = homeHeroView;
        this.rowIndex = n;
        this.column = n2;
        this.retries = n3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                int n = this.retries - 1;
                this.hero.scrollToRow(this.rowIndex, this.column, n);
                return;
            }
            // Kind 1 leaves the switch and makes the identical call below; kind 0 and any other
            // kind take the default branch.
            case 1: 
        }
        int n = this.retries - 1;
        this.hero.scrollToRow(this.rowIndex, this.column, n);
    }
}
