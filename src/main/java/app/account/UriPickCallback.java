package app.account;

import android.content.Context;
import android.net.Uri;

/* loaded from: classes.dex */
public final class UriPickCallback implements B4.c_2 {
    public final int kind;
    public final N4.D_2 scope;
    public final Context context;

    public UriPickCallback(S4.e_2 appScope, Context context, int i) {
        this.kind = i;
        this.scope = appScope;
        this.context = context;
    }

    @Override // B4.c_2
    public final Object invoke(Object obj) {
        int i = this.kind;
        N4.D_2 launchScope = this.scope;
        Context context = this.context;
        Uri uri = (Uri) obj;
        switch (i) {
            case 0:
                if (uri != null) {
                    // The job is launched and not awaited, so this returns before the file is
                    // touched.
                    N4.F_2.w(launchScope, null, null, new SaveTextToUri(context, uri, null), 3);
                }
                return o4.x_2.a;
            default:
                if (uri != null) {
                    N4.F_2.w(launchScope, null, null, new ReadTextFromUri(context, uri, null), 3);
                }
                return o4.x_2.a;
        }
    }
}
