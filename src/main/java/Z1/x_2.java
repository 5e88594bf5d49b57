/*
 * A Runnable that reports one of two fixed events through the I1.g_2 object found at a.s of the
 * D_2 in the dispatcher's d field. It calls W with what T returns for that object's e.e, and field
 * a picks the code: 0 gives 1018 with I1.d_2(8), any other value gives 1021 with I1.d_2(13).
 */
package Z1;

import H1.D_2;

/* loaded from: classes.dex */
public final class x_2 implements Runnable {
    public final int a;
    public final o3.l_2 b;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.a;
        o3.l_2 dispatcher = this.b;
        switch (i) {
            case 0: {
                I1.g_2 collector = ((D_2) ((A_2) dispatcher.d)).a.s;
                collector.W(collector.T((T1.C_2) collector.e.e), 1018, new I1.d_2(8));
                return;
            }
            default: {
                I1.g_2 collector = ((D_2) ((A_2) dispatcher.d)).a.s;
                collector.W(collector.T((T1.C_2) collector.e.e), 1021, new I1.d_2(13));
                return;
            }
        }
    }

    /**
     * The long and int arguments are ignored, and only the parameter order sets a: (dispatcher,
     * long, int) gives 1 and (dispatcher, int, long) gives 0.
     */
    public /* synthetic */ x_2(o3.l_2 dispatcher, long j, int i) {
        this.a = 1;
        this.b = dispatcher;
    }

    public /* synthetic */ x_2(o3.l_2 dispatcher, int i, long j) {
        this.a = 0;
        this.b = dispatcher;
    }
}
