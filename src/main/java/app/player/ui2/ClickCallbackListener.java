/*
 * Dialog click listener with two behaviours chosen by $kind. Kind 0 runs one stored callback for
 * every button. Every other kind treats the stored object as an ArrayList of callbacks indexed by
 * the clicked position.
 */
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
            case 0:
                ((kotlin.jvm.functions.Function0<?>) action).invoke();
                return;
            default:
                // getOrNull gives null for an index outside the list, so a negative button id or a
                // position past the end does nothing. Example: with three callbacks, clicking
                // position 1 runs the second one.
                kotlin.jvm.functions.Function0<?> actionCallback = (kotlin.jvm.functions.Function0<?>) kotlin.collections.CollectionsKt.getOrNull((ArrayList) action, i);
                if (actionCallback != null) {
                    actionCallback.invoke();
                    return;
                }
                return;
        }
    }
}
