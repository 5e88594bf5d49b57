/*
 * Returns a Float built from the current PrewarmStatus percent: o0.c_2.u(percent, 0, 100) divided
 * by 100, so a result of 50 gives 0.5. Both modes compute the same value.
 */
package app.navigation;

import L.Y0_2;

import com.ixtato.player.data.PrewarmStatus;

public final class VolumeFraction implements B4.a_2 {
    public final int mode;
    public final Y0_2 volumeState;

    /**
     * The L.d0_2 argument is stored in a Y0_2 field, so it must be assignable to that type.
     */
    public VolumeFraction(L.d0_2 volumeState, int mode) {
        this.mode = mode;
        this.volumeState = volumeState;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                return o0.c_2.u(((PrewarmStatus) this.volumeState.getValue()).percent(), 0, 100) / 100.0F;
            default:
                return o0.c_2.u(((PrewarmStatus) this.volumeState.getValue()).percent(), 0, 100) / 100.0F;
        }
    }
}
