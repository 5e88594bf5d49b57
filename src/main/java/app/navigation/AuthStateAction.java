package app.navigation;

import app.signin.SignInMode;
import app.support.AppContextHelper;

/**
 * state must hold a Boolean for modes 0 and 3 and above, but a SignInMode for modes 1 and 2. Pass
 * the state that matches the mode.
 */
public final class AuthStateAction implements B4.a_2 {
    public final int mode;
    public final L.d0_2 state;
    public final L.d0_2 validationError;

    public AuthStateAction(L.d0_2 state, L.d0_2 validationError, int mode) {
        this.mode = mode;
        this.state = state;
        this.validationError = validationError;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                // Unboxing throws if state holds null or a SignInMode. The error is cleared only
                // while the state is false.
                if (!(Boolean) this.state.getValue()) {
                    this.validationError.setValue(null);
                }
                return o4.x_2.a;
            case 1:
                this.state.setValue(SignInMode.LOGIN);
                this.validationError.setValue(null);
                return o4.x_2.a;
            case 2:
                this.state.setValue(SignInMode.CODE);
                this.validationError.setValue(null);
                return o4.x_2.a;
            // This branch covers mode 3 and every higher value.
            default:
                this.state.setValue(Boolean.TRUE);
                AppContextHelper.setFlagState(this.validationError, false);
                return o4.x_2.a;
        }
    }
}
