/*
 * Coroutine body that turns offline mode off for the captured repository through
 * AppSettings2.setOfflineMode(repository, false). invoke builds a fresh instance through create,
 * sharing the same repository, runs invokeSuspend on it directly and returns o4.x_2.a.
 */
package app.player.ui2;

import app.support.AppHelpers;
import com.ixtato.player.data.AppSettings2;
import com.ixtato.player.data.XtreamCatalogRepository;

public final class SetFlagLambda extends u4.i_2 implements B4.e_2 {
    public final XtreamCatalogRepository repository;

    public SetFlagLambda(XtreamCatalogRepository xtreamCatalogRepository, s4.d_2 continuation) {
        super(2, continuation);
        this.repository = xtreamCatalogRepository;
    }

    @Override
    public final s4.d_2 create(Object obj, s4.d_2 continuation) {
        // The first argument is ignored; only the repository and the new continuation are carried
        // into the copy.
        return new SetFlagLambda(repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetFlagLambda lambda = (SetFlagLambda) create((N4.D_2) obj, (s4.d_2) obj2);
        o4.x_2 unit = o4.x_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        t4.a_2 coroutineSingletons = t4.a_2.COROUTINE_SUSPENDED;
        // AppHelpers.throwIfFailure checks the incoming value before the setting is written.
        AppHelpers.throwIfFailure(obj);
        AppSettings2.INSTANCE.getClass();
        AppSettings2.setOfflineMode(repository, false);
        return o4.x_2.a;
    }
}
