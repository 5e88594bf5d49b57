/*
 * A Runnable that, when run, makes calls on a CategoryPanel's adapters or selector using a stored
 * position. Mode 0 calls itemAdapter.g from the position to the panel's visibleCount. Mode 1
 * passes the position to the category selector. Every other mode makes a range call from 0 to the
 * position and then covers all visible items from 0.
 */
package app.ui;

public final class LayoutTask implements Runnable {
    public final int mode;
    public final int position;
    public final CategoryPanel panel;

    /**
     * The two constructors differ only in parameter order: (position, panel, mode) here and
     * (panel, position, mode) below. Both set the same three fields.
     */
    public LayoutTask(int position, CategoryPanel panel, int mode) {
        this.mode = mode;
        this.position = position;
        this.panel = panel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                CategoryPanel categoryPanel = this.panel;
                int i = this.position;
                // Passes the start position and the count from there up to visibleCount; for
                // example, position 3 with visibleCount 10 gives g(3, 7).
                categoryPanel.itemAdapter.g(i, categoryPanel.visibleCount - i);
                break;
            case 1:
                CategoryPanel categoryPanel2 = this.panel;
                int i2 = this.position;
                // Hands the position to selector.l together with categoryAdapter and false.
                categoryPanel2.selector.l(i2, categoryPanel2.categoryAdapter, false);
                break;
            case 2:
                CategoryPanel categoryPanel3 = this.panel;
                int i3 = this.position;
                // Both calls start at 0. h covers the first position entries and runs only when
                // position is positive. g covers visibleCount entries and runs only when that
                // count is positive. With both values zero, nothing is called.
                if (i3 > 0) {
                    categoryPanel3.itemAdapter.h(0, i3);
                }
                if (categoryPanel3.visibleCount > 0) {
                    categoryPanel3.itemAdapter.g(0, categoryPanel3.visibleCount);
                }
                break;
            // The default case repeats case 2 exactly and serves every mode other than 0 to 2.
            default:
                CategoryPanel categoryPanel4 = this.panel;
                int i4 = this.position;
                if (i4 > 0) {
                    categoryPanel4.itemAdapter.h(0, i4);
                }
                if (categoryPanel4.visibleCount > 0) {
                    categoryPanel4.itemAdapter.g(0, categoryPanel4.visibleCount);
                }
                break;
        }
    }

    public LayoutTask(CategoryPanel categoryPanel, int i, int i2) {
        this.mode = i2;
        this.panel = categoryPanel;
        this.position = i;
    }
}
