/*
 * A no-argument callback whose mode is fixed at construction and picks one action on a shared
 * L.d0_2 state. Most modes write TRUE, FALSE, null or a string key into the state and return
 * o4.x_2.a. Modes 2 and 4 instead return the state's current Boolean. Modes 13, 25 and 28 hand the
 * state to a helper along with false. The type the state holds therefore depends on the mode an
 * instance is built with.
 */
package app.navigation;

import java.util.List;

import app.player.ui3.PlayerMenus;
import app.state.StateHelpers;
import app.support.AppContextHelper;

public final class SettingsToggle implements B4.a_2 {
    public final int mode;
    public final L.d0_2 state;

    public SettingsToggle(L.d0_2 state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object a() {
        o4.x_2 unit = o4.x_2.a;
        L.d0_2 state = this.state;
        switch (this.mode) {
            case 0:
                // Modes 0, 1, 3, 5, 7, 11, 16, 17 and 18 all set the state to TRUE.
                state.setValue(Boolean.TRUE);
                return unit;
            case 1:
                state.setValue(Boolean.TRUE);
                return unit;
            case 2: {
                // The cast and the booleanValue() call throw if the state holds null or a
                // non-Boolean, so modes 2 and 4 need a Boolean state.
                Boolean value = (Boolean) state.getValue();
                value.booleanValue();
                return value;
            }
            case 3:
                state.setValue(Boolean.TRUE);
                return unit;
            case 4: {
                Boolean value = (Boolean) state.getValue();
                value.booleanValue();
                return value;
            }
            case 5:
                state.setValue(Boolean.TRUE);
                return unit;
            case 6:
                // Modes 6, 9, 14, 15, 23, 24, 26, 27 and every unlisted mode set FALSE, while
                // modes 8, 10, 12 and 22 set null.
                state.setValue(Boolean.FALSE);
                return unit;
            case 7:
                state.setValue(Boolean.TRUE);
                return unit;
            case 8:
                state.setValue(null);
                return unit;
            case 9:
                state.setValue(Boolean.FALSE);
                return unit;
            case 10:
                state.setValue(null);
                return unit;
            case 11:
                state.setValue(Boolean.TRUE);
                return unit;
            case 12:
                state.setValue(null);
                return unit;
            case 13:
                // Modes 13, 25 and 28 each delegate to a different helper, so what they write
                // depends on that helper.
                StateHelpers.setFlag(state, false);
                return unit;
            case 14:
                state.setValue(Boolean.FALSE);
                return unit;
            case 15:
                state.setValue(Boolean.FALSE);
                return unit;
            case 16:
                state.setValue(Boolean.TRUE);
                return unit;
            case 17:
                state.setValue(Boolean.TRUE);
                return unit;
            case 18: {
                List options = PlayerMenus.delayOptions;
                state.setValue(Boolean.TRUE);
                return unit;
            }
            case 19: {
                List options = PlayerMenus.delayOptions;
                // Modes 19 to 21 store a string key ("subsize", "subdelay" or "audiodelay"), so
                // such instances need a state that holds strings.
                state.setValue("subsize");
                return unit;
            }
            case 20: {
                List options = PlayerMenus.delayOptions;
                state.setValue("subdelay");
                return unit;
            }
            case 21: {
                List options = PlayerMenus.delayOptions;
                state.setValue("audiodelay");
                return unit;
            }
            case 22:
                state.setValue(null);
                return unit;
            case 23:
                state.setValue(Boolean.FALSE);
                return unit;
            case 24:
                state.setValue(Boolean.FALSE);
                return unit;
            case 25:
                AppContextHelper.setToggleState(state, false);
                return unit;
            case 26:
                state.setValue(Boolean.FALSE);
                return unit;
            case 27:
                state.setValue(Boolean.FALSE);
                return unit;
            case 28:
                AppContextHelper.setFlagState(state, false);
                return unit;
            // Covers every mode above 28 and every negative mode.
            default:
                state.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
