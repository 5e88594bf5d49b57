package app.player.ui2;

import android.content.DialogInterface;
import java.util.ArrayList;

public final class ClickCallbackListener implements DialogInterface.OnClickListener {
    public final int $kind;
    public final Object action;

    public ClickCallbackListener(int i, Object obj) {
        $kind = i;
        action = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch ($kind) {
            // Kind 0 runs action whichever item was clicked.
            case 0:
                ((B4.a_2) action).a();
                return;
            default:
                // Other kinds treat action as a list of callbacks indexed by the click position. A
                // null result means nothing runs.
                B4.a_2 actionCallback = (B4.a_2) p4.l_2.L0((ArrayList) action, i);
                if (actionCallback != null) {
                    actionCallback.a();
                    return;
                }
                return;
        }
    }
}
