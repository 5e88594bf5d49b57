/*
 * Runs a stored Kotlin action on each long press and returns true, which tells Android the long
 * press is consumed, so no ordinary click follows it.
 */
package app.account;

import android.view.View;

import kotlin.jvm.functions.Function0;

/* loaded from: classes.dex */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final Function0<?> action;

    public ActionLongClickListener(Function0<?> action) {
        this.action = action;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        this.action.invoke();
        return true;
    }
}
