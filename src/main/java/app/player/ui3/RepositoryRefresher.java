/*
 * Coroutine whose only work is to call markRefreshed on the captured RefreshThrottle once per run.
 * create copies the same throttle into each fresh instance, so every launch marks that one object.
 * The body does not suspend, and a failure result passed in is rethrown by throwOnFailure before
 * the mark.
 */
package app.player.ui3;

import com.ixtato.player.data.RefreshThrottle;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RepositoryRefresher extends SuspendLambda implements Function2 {
    public final RefreshThrottle $throttle;

    public RepositoryRefresher(RefreshThrottle throttle, Continuation continuation) {
        super(2, continuation);
        this.$throttle = throttle;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new RepositoryRefresher(this.$throttle, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RepositoryRefresher) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        this.$throttle.markRefreshed();
        return Unit.INSTANCE;
    }
}
