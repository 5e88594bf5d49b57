/*
 * Holds the state of a suspended CategoryPanel.fetchItems call: saved panels, a key and an index.
 * Resuming stores the result, sets label's sign bit and re-enters fetchItems on the captured panel
 * with a null first argument.
 */
package app.ui;

public final class LoadByKeyContinuation extends u4.c_2 {
    public CategoryPanel savedPanel;
    public String savedKey;
    public CategoryPanel savedPanel2;
    public int savedIndex;
    public Object result;
    public int label;
    public final CategoryPanel panel;

    public LoadByKeyContinuation(CategoryPanel categoryPanel, s4.d_2 continuation) {
        super(continuation);
        this.panel = categoryPanel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.panel.fetchItems(null, this);
    }
}
