/*
 * A Function0 that performs one NavController move, chosen by a mode fixed at construction. The
 * move is one of: going to the "home" route with options from a NavLambda, going to
 * "onboarding-code" or "multiview", or popping the back stack. Modes 0 and 2 also clear
 * NavigationState.pendingDestination before navigating.
 */
package app.navigation;

import androidx.navigation.NavController;
import androidx.navigation.NavOptionsBuilderKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigationAction implements Function0<Unit> {
    public final int mode;
    public final NavController navigator;

    public NavigationAction(NavController navigator, int mode) {
        this.mode = mode;
        this.navigator = navigator;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0: {
                // This is cleared before navigate runs, so the pending destination is already null
                // even if navigation then throws.
                NavigationState.pendingDestination.setValue(null);
                NavLambda options = new NavLambda(7);
                // navOptions runs the builder once and passes the finished NavOptions. Modes 3 and
                // 8 instead hand the builder lambda to navigate directly.
                this.navigator.navigate("home", NavOptionsBuilderKt.navOptions(b -> { options.invoke(b); return Unit.INSTANCE; }));
                return Unit.INSTANCE;
            }
            case 1:
                this.navigator.navigate("onboarding-code");
                return Unit.INSTANCE;
            case 2: {
                NavigationState.pendingDestination.setValue(null);
                NavLambda options = new NavLambda(17);
                this.navigator.navigate("home", NavOptionsBuilderKt.navOptions(b -> { options.invoke(b); return Unit.INSTANCE; }));
                return Unit.INSTANCE;
            }
            // Unlike modes 0 and 2, this leaves pendingDestination as it was.
            case 3: {
                NavLambda options = new NavLambda(18);
                this.navigator.navigate("home", b -> { options.invoke(b); return Unit.INSTANCE; });
                return Unit.INSTANCE;
            }
            case 4:
                // popBackStack returns false and changes nothing when there is nothing to pop.
                // That result is not used here or in the other pop modes.
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            case 5:
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            case 6:
                this.navigator.navigate("multiview");
                return Unit.INSTANCE;
            case 7:
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            case 8: {
                NavLambda options = new NavLambda(22);
                this.navigator.navigate("home", b -> { options.invoke(b); return Unit.INSTANCE; });
                return Unit.INSTANCE;
            }
            case 9:
                this.navigator.navigate("onboarding-code");
                return Unit.INSTANCE;
            case 10:
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            // Any mode above 10 or below 0 pops the back stack.
            default:
                this.navigator.popBackStack();
                return Unit.INSTANCE;
        }
    }
}
