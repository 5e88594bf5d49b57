/*
 * Handles clicks in two chained dialogs for one named item and address. Kind 0 serves a choice
 * list: item 0 opens a second dialog with an editable text field, and item 1 starts an enqueue
 * job. The second dialog's confirm button gets a kind 1 listener holding the EditText, which
 * starts a search job. Both jobs rebuild the settings panel when they end.
 */
package app.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/* loaded from: classes.dex */
public final class InputDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsView owner;
    public final String name;
    public final String address;
    /**
     * Holds a String for kind 0 and the EditText for other kinds; each branch casts it to its own
     * type.
     */
    public final Object input;

    public InputDialogClickListener(SettingsView settingsView, String str, String str2, Object obj, int i) {
        this.kind = i;
        this.owner = settingsView;
        this.name = str;
        this.address = str2;
        this.input = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                SettingsView settingsView = this.owner;
                String str = this.name;
                String str2 = this.address;
                // which is the index of the tapped list item; indexes other than 0 and 1 do
                // nothing.
                if (which != 0) {
                    if (which == 1) {
                        // invokeOnCompletion fires once the job ends, whether it succeeded, failed
                        // or was cancelled, so the panel is rebuilt in every case.
                        BuildersKt.launch(settingsView.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, EnqueueSuspendKt.enqueueTask(str, str2)).invokeOnCompletion(t -> { settingsView.rebuildPanel(); return Unit.INSTANCE; });
                        return;
                    }
                    return;
                }
                settingsView.getClass();
                Context context = settingsView.getContext();
                EditText editText = new EditText(context);
                String str3 = (String) this.input;
                editText.setText(str3);
                // Puts the cursor after the existing text; a null input would throw here.
                editText.setSelection(str3.length());
                Context context2 = settingsView.getContext();
                // The negative button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(context2).setTitle(settingsView.getContext().getString(2131558515)).setView(editText).setPositiveButton(settingsView.getContext().getString(2131558430), new InputDialogClickListener(settingsView, str, str2, editText, 1)).setNegativeButton(settingsView.getContext().getString(2131558415), null).show();
                return;
            default:
                SettingsView settingsView2 = this.owner;
                CoroutineScope scope = settingsView2.getScope();
                String str4 = this.address;
                EditText editText2 = (EditText) this.input;
                String str5 = this.name;
                // The job takes the EditText itself, not a copy of its text. The section is rebuilt
                // when the job ends.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SearchDevicesJob(str5, str4, editText2)).invokeOnCompletion(t -> { settingsView2.rebuildPanel(); return Unit.INSTANCE; });
                return;
        }
    }
}
