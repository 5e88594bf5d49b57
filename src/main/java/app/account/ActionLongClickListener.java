package app.account;

import android.view.View;

/* loaded from: classes.dex */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final B4.a_2 action;

    public ActionLongClickListener(B4.a_2 action) {
        this.action = action;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        this.action.a();
        return true;
    }
}
