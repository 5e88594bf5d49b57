/*
 * Ties a view to a ViewRegistry and the system AutofillManager, and marks the view as important
 * for autofill.
 */
package autofill;

import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillBinding implements AutofillTarget {
    public final View view;
    public final ViewRegistry viewState;
    public final AutofillManager autofillManager;

    public AutofillBinding(View view, ViewRegistry viewRegistry) {
        this.view = view;
        this.viewState = viewRegistry;
        AutofillManager systemService = this.view.getContext().getSystemService(AutofillManager.class);
        // If the context has no AutofillManager, construction throws IllegalStateException; the
        // view's autofill flag is set only when the manager is found.
        if (systemService != null) {
            this.autofillManager = systemService;
            this.view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            return;
        }
        throw new IllegalStateException("Autofill service could not be located.".toString());
    }
}
