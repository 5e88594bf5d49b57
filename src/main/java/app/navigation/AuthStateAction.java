/*
 * A Function0 whose mode is fixed at construction and picks one update to a pair of Compose
 * states. Mode 0 clears the error only when the state is false. Modes 1 and 2 switch the state to
 * SignInMode.LOGIN or CODE and clear the error. Any other mode sets the state to TRUE and the
 * error to false.
 */
package app.navigation;

import app.signin.SignInMode;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AuthStateAction implements Function0<Unit> {
    public final int mode;
    public final MutableState state;
    public final MutableState validationError;

    public AuthStateAction(MutableState state, MutableState validationError, int mode) {
        this.mode = mode;
        this.state = state;
        this.validationError = validationError;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                // Unboxing throws if the state holds null or a SignInMode, so mode 0 needs a
                // Boolean state.
                if (!(Boolean) this.state.getValue()) {
                    this.validationError.setValue(null);
                }
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(SignInMode.LOGIN);
                this.validationError.setValue(null);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(SignInMode.CODE);
                this.validationError.setValue(null);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.TRUE);
                this.validationError.setValue(false);
                return Unit.INSTANCE;
        }
    }
}
