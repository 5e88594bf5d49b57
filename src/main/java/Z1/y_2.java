/*
 * A Runnable that reports event 26, carrying the stored value and timestamp, through the player's
 * s collector, using the event info from V. When the player's T field is the very same object as
 * the value, it also passes 26 and a K_2(15) to e on the player's m field.
 */
package Z1;

import A1.K_2;

import H1.D_2;
import H1.G;

/* loaded from: classes.dex */
public final class y_2 implements Runnable {
    public final o3.l_2 a;
    public final Object b;
    public final long d;

    public y_2(o3.l_2 dispatcher, Object value, long timestamp) {
        this.a = dispatcher;
        this.b = value;
        this.d = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        o3.l_2 dispatcher = this.a;
        dispatcher.getClass();
        G player = ((D_2) ((A_2) dispatcher.d)).a;
        Object value = this.b;
        long timestamp = this.d;
        I1.g_2 collector = player.s;
        I1.a_2 eventInfo = collector.V();
        collector.W(eventInfo, 26, new H1.x_2(eventInfo, value, timestamp));
        // Reference comparison: an equal but distinct object does not trigger the second call.
        if (player.T == value) {
            player.m.e(26, new K_2(15));
        }
    }
}
