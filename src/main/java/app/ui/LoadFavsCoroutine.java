/*
 * Coroutine body that copies the current favourites set from a Compose state into a BrowseScreen
 * through setFavs. It never suspends: invokeSuspend rethrows a failed incoming result, reads the
 * state, pushes the set and returns Unit at once. create builds a fresh instance with the same
 * panel and state, and invoke runs that instance immediately.
 */
package app.ui;

import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadFavsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BrowseScreen panel;
    public final androidx.compose.runtime.State<Set<String>> state;

    public LoadFavsCoroutine(BrowseScreen categoryPanel, androidx.compose.runtime.MutableState<Set<String>> state, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) pair that invoke unpacks before calling
        // create.
        super(2, continuation);
        this.panel = categoryPanel;
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // state is declared as a State but must really be a MutableState, since this cast requires it.
        androidx.compose.runtime.MutableState<Set<String>> state = (androidx.compose.runtime.MutableState<Set<String>>) this.state;
        return new LoadFavsCoroutine(this.panel, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadFavsCoroutine coroutine = (LoadFavsCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is discarded, and invoke always returns Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is thrown here, before the state is read or the panel is
        // touched.
        ResultKt.throwOnFailure(obj);
        // The value is read when the body runs, not when the coroutine was created, so the panel
        // receives whatever set the state holds at that moment.
        Set<String> set = this.state.getValue();
        this.panel.setFavs(set);
        return Unit.INSTANCE;
    }
}
