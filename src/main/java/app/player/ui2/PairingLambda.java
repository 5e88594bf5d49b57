/*
 * Three-argument combiner that pairs two values according to its kind. Kind 0 pairs a PlayerEvent
 * with a RecoveryState and kind 1 pairs two lists. Kind 2 unpacks an earlier pair of lists and
 * adds a third list to build an o4.n_2 of three. Each call to b builds a fresh instance holding
 * the inputs in first and second and runs invokeSuspend on it at once, so the result returns
 * directly. Feeding a kind 1 result into a kind 2 call yields all three lists.
 */
package app.player.ui2;

import app.playback.PlayerEvent;
import app.playback.RecoveryState;
import app.support.AppHelpers;
import java.util.List;

public final class PairingLambda extends u4.i_2 implements B4.f {
    public Object first;
    public Object second;
    public final int $kind;

    /**
     * The first argument and the continuation go to the superclass; b always passes 3.
     */
    public PairingLambda(int i, s4.d_2 continuation, int i2) {
        super(i, continuation);
        $kind = i2;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        switch ($kind) {
            case 0:
                PlayerEvent playerEvent = (PlayerEvent) obj;
                RecoveryState recoveryState = (RecoveryState) obj2;
                PairingLambda pairingLambda = new PairingLambda(3, (s4.d_2) obj3, 0);
                pairingLambda.first = playerEvent;
                pairingLambda.second = recoveryState;
                return pairingLambda.invokeSuspend(o4.x_2.a);
            case 1:
                List list = (List) obj;
                List list2 = (List) obj2;
                PairingLambda pairingLambda2 = new PairingLambda(3, (s4.d_2) obj3, 1);
                pairingLambda2.first = list;
                pairingLambda2.second = list2;
                return pairingLambda2.invokeSuspend(o4.x_2.a);
            default:
                o4.h_2 pair = (o4.h_2) obj;
                List list3 = (List) obj2;
                PairingLambda pairingLambda3 = new PairingLambda(3, (s4.d_2) obj3, 2);
                pairingLambda3.first = pair;
                pairingLambda3.second = list3;
                return pairingLambda3.invokeSuspend(o4.x_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch ($kind) {
            case 0:
                t4.a_2 coroutineSingletons = t4.a_2.COROUTINE_SUSPENDED;
                // AppHelpers.throwIfFailure checks the incoming value before the stored fields are
                // read.
                AppHelpers.throwIfFailure(obj);
                return new o4.h_2((PlayerEvent) first, (RecoveryState) second);
            case 1:
                t4.a_2 coroutineSingletons2 = t4.a_2.COROUTINE_SUSPENDED;
                AppHelpers.throwIfFailure(obj);
                return new o4.h_2((List) first, (List) second);
            default:
                t4.a_2 coroutineSingletons3 = t4.a_2.COROUTINE_SUSPENDED;
                AppHelpers.throwIfFailure(obj);
                // Example: first is (A, B) from a kind 1 call and second is C, giving o4.n_2(A, B,
                // C); first must be an o4.h_2 whose two parts are lists.
                o4.h_2 pair = (o4.h_2) first;
                List list = (List) second;
                return new o4.n_2((List) pair.a, (List) pair.b, list);
        }
    }
}
