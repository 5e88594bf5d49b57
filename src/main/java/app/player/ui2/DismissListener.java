/*
 * Reacts to a dialog closing. Mode 0 passes the ChannelSearchDialog's scope to N4.F_2.f and then
 * calls its onCancel. Other modes schedule a ChannelViewRunnable on the BrowseFragment 250 ms
 * later.
 */
package app.player.ui2;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object owner;

    public DismissListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // owner must be a ChannelSearchDialog for mode 0 and a BrowseFragment otherwise, or the
        // cast throws on dismiss.
        switch (mode) {
            case 0:
                ChannelSearchDialog dialogOwner = (ChannelSearchDialog) owner;
                // Runs before onCancel, so the scope call always comes first.
                N4.F_2.f(dialogOwner.scope, null);
                dialogOwner.onCancel.a();
                break;
            default:
                BrowseFragment view = (BrowseFragment) owner;
                view.postDelayed(new ChannelViewRunnable(view, 12), 250L);
                break;
        }
    }
}
