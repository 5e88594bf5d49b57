/*
 * Holds the state of a suspended loadCategories call on the captured CategoryPanel, with two saved
 * panel slots. Resuming stores the result, sets label's sign bit and re-enters through
 * CategoryPanel.access$loadCategories with this object.
 */
package app.ui;

public final class ResumeTargetContinuation extends u4.c_2 {
    public CategoryPanel savedPanel;
    public CategoryPanel savedPanel2;
    public Object result;
    public int label;
    public final CategoryPanel panel;

    public ResumeTargetContinuation(CategoryPanel categoryPanel, s4.d_2 continuation) {
        super(continuation);
        this.panel = categoryPanel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return CategoryPanel.access$loadCategories(this.panel, this);
    }
}
