/*
 * Listener for the three slide animator sets built by PlayerControls, where type 0 is showSet, 1
 * is slideOutSet and 2 is slideInSet. When any of them starts it sets state 3. When it ends it
 * sets state 1 for showSet and state 2 for the two slide sets. A toggle that arrived during the
 * animation is recorded in hidePending, and on end it is replayed by posting showRunnable on the
 * host.
 */
package app.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ControlTransitionListener extends AnimatorListenerAdapter {
    /**
     * Picks the end state. Any value other than 0 or 1 behaves exactly like 1.
     */
    public final int type;
    public final PlayerControls controls;
    public final ControlsHost host;

    public ControlTransitionListener(PlayerControls playerControls, ControlsHost controlsHost, int type) {
        this.type = type;
        this.controls = playerControls;
        this.host = controlsHost;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0: {
                PlayerControls playerControls = this.controls;
                // State 1 means that the next toggleControls starts fadeInSet.
                playerControls.setState(1);
                if (playerControls.hidePending) {
                    // The queued request goes through the host instead of running inside this
                    // callback, so it sees the state that was just set.
                    this.host.post(playerControls.showRunnable);
                    // Cleared after posting, so one toggle queued during the animation is replayed
                    // only once.
                    playerControls.hidePending = false;
                    return;
                }
                return;
            }
            case 1: {
                PlayerControls playerControls = this.controls;
                // Entering state 2 makes setState hide the whole host.
                playerControls.setState(2);
                if (playerControls.hidePending) {
                    this.host.post(playerControls.showRunnable);
                    playerControls.hidePending = false;
                    return;
                }
                return;
            }
            default: {
                PlayerControls playerControls = this.controls;
                playerControls.setState(2);
                if (playerControls.hidePending) {
                    this.host.post(playerControls.showRunnable);
                    playerControls.hidePending = false;
                    return;
                }
                return;
            }
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.type) {
            case 0:
                // State 3 makes toggleControls only set hidePending, and makes scheduleAutoHide
                // leave its timers untouched until this set ends.
                this.controls.setState(3);
                return;
            case 1:
                this.controls.setState(3);
                return;
            default:
                this.controls.setState(3);
                return;
        }
    }
}
