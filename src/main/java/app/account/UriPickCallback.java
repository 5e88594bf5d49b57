/*
 * Takes the Uri chosen in a document picker and starts the matching text transfer in the given
 * coroutine scope: kind 0 saves text to the Uri, and any other kind reads text from it. A null
 * Uri, which a cancelled pick gives, starts nothing. invoke only launches the coroutine and
 * returns Unit; the transfer itself runs inside that coroutine.
 */
package app.account;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/* loaded from: classes.dex */
public final class UriPickCallback implements Function1<Object, Object> {
    public final int kind;
    public final CoroutineScope scope;
    public final Context context;

    /**
     * The Context is kept and handed to each launched save or read call.
     */
    public UriPickCallback(CoroutineScope appScope, Context context, int i) {
        this.kind = i;
        this.scope = appScope;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        CoroutineScope launchScope = this.scope;
        Context context = this.context;
        Uri uri = (Uri) obj;
        switch (i) {
            case 0:
                if (uri != null) {
                    BuildersKt.launch(launchScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> SaveTextToUriKt.saveTextToUri(context, uri, cont));
                }
                return Unit.INSTANCE;
            default:
                if (uri != null) {
                    BuildersKt.launch(launchScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> ReadTextFromUriKt.readTextFromUri(context, uri, cont));
                }
                return Unit.INSTANCE;
        }
    }
}
