/*
 * Adapts a ListAction to a dialog cancel listener: each cancel of the dialog calls the action's
 * a() once, and the dialog argument is ignored.
 */
package app.player.ui2;

import android.content.DialogInterface;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    public final B4.a_2 action;

    public CancelCallbackListener(ListAction listAction) {
        action = listAction;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        action.a();
    }
}
