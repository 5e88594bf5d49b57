/*
 * A Runnable bound to a dispatcher and an H1.e_2 target, whose field a picks one of two reports
 * through the player's s collector. Kind 0 reports 1015 with an I1.d_2 built from V's event info
 * and the target. Any other kind first waits on the target's monitor, then reports 1020 with an
 * H1.x_2 built from the target, and then clears the player's Q field.
 */
package Z1;

import H1.D_2;
import H1.G;

/* loaded from: classes.dex */
public final class z_2 implements Runnable {
    public final int a;
    public final o3.l_2 b;
    public final H1.e_2 d;

    /**
     * The int is stored as the kind, so 0 selects the 1015 branch and any other value selects the
     * 1020 branch.
     */
    public z_2(o3.l_2 dispatcher, H1.e_2 target, int i) {
        this.a = i;
        this.b = dispatcher;
        this.d = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0: {
                o3.l_2 dispatcher = this.b;
                dispatcher.getClass();
                G player = ((D_2) ((A_2) dispatcher.d)).a;
                player.getClass();
                I1.g_2 collector = player.s;
                I1.a_2 eventInfo = collector.V();
                collector.W(eventInfo, 1015, new I1.d_2(eventInfo, this.d, 20));
                return;
            }
            default: {
                o3.l_2 dispatcher = this.b;
                H1.e_2 target = this.d;
                dispatcher.getClass();
                // waits for any update in progress on the target
                synchronized (target) {
                }
                A_2 listener = (A_2) dispatcher.d;
                G player = ((D_2) listener).a;
                I1.g_2 collector = player.s;
                I1.a_2 eventInfo = collector.T((T1.C_2) collector.e.e);
                collector.W(eventInfo, 1020, new H1.x_2(eventInfo, target, 6));
                // Q is cleared only after W has been called, so the report is made while Q still
                // holds its old value.
                player.Q = null;
                return;
            }
        }
    }
}
