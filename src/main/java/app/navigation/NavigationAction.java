package app.navigation;

/**
 * Each mode picks a fixed move. Modes 0 and 2 go home with options 7 and 17. Modes 3 and 8 use l()
 * with 18 and 22. Modes 1 and 9 open onboarding-code, and mode 6 opens multiview. Modes 4, 5, 7,
 * 10 and above call n().
 */
public final class NavigationAction implements B4.a_2 {
    public final int mode;
    public final N2.G navigator;

    public NavigationAction(N2.G navigator, int mode) {
        this.mode = mode;
        this.navigator = navigator;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0: {
                // The pending destination is cleared before navigating, and the same happens in
                // mode 2.
                NavigationState.pendingDestination.setValue(null);
                HomeNavOptions options = new HomeNavOptions(7);
                N2.G.m(this.navigator, "home", o0.c_2.O(options), 4);
                return o4.x_2.a;
            }
            case 1:
                N2.G.m(this.navigator, "onboarding-code", null, 6);
                return o4.x_2.a;
            case 2: {
                NavigationState.pendingDestination.setValue(null);
                HomeNavOptions options = new HomeNavOptions(17);
                N2.G.m(this.navigator, "home", o0.c_2.O(options), 4);
                return o4.x_2.a;
            }
            case 3: {
                HomeNavOptions options = new HomeNavOptions(18);
                // Unlike modes 0 and 2, this mode leaves pendingDestination untouched.
                this.navigator.l("home", options);
                return o4.x_2.a;
            }
            case 4:
                this.navigator.n();
                return o4.x_2.a;
            case 5:
                this.navigator.n();
                return o4.x_2.a;
            case 6:
                N2.G.m(this.navigator, "multiview", null, 6);
                return o4.x_2.a;
            case 7:
                this.navigator.n();
                return o4.x_2.a;
            case 8: {
                HomeNavOptions options = new HomeNavOptions(22);
                this.navigator.l("home", options);
                return o4.x_2.a;
            }
            case 9:
                N2.G.m(this.navigator, "onboarding-code", null, 6);
                return o4.x_2.a;
            case 10:
                this.navigator.n();
                return o4.x_2.a;
            default:
                this.navigator.n();
                return o4.x_2.a;
        }
    }
}
