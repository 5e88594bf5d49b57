/*
 * Listener attached to the animators PlayerControls uses to show and hide individual views. Type 0
 * is hideAnimator, 1 is showAnimator, 2 is fadeInSet, 3 is fadeOutSet, 4 is fadeInAnimator and 5
 * is fadeOutAnimator. Start callbacks make views visible, fade the SeekView, or set state 4. End
 * callbacks make views invisible or return state to 0. Visibility 0 is VISIBLE and 4 is INVISIBLE,
 * so hidden panels keep their layout space. A type with no case for a given callback falls back to
 * the adapter's empty method.
 */
package app.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public final class ControlVisibilityListener extends AnimatorListenerAdapter {
    public final int type;
    public final PlayerControls controls;

    public ControlVisibilityListener(PlayerControls playerControls, int type) {
        this.type = type;
        this.controls = playerControls;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                PlayerControls playerControls = this.controls;
                View topBar = playerControls.topBar;
                if (topBar != null) {
                    // Runs only after the hide animator reaches 0. Until then the bars stay
                    // visible while they fade and move.
                    topBar.setVisibility(4);
                }
                View topPanel = playerControls.topPanel;
                if (topPanel != null) {
                    topPanel.setVisibility(4);
                }
                View bottomPanel = playerControls.bottomPanel;
                if (bottomPanel != null) {
                    bottomPanel.setVisibility(4);
                    return;
                }
                return;
            case 2:
                // fadeInSet and fadeOutSet both bring the controls back to translation 0, so both
                // end in resting state 0.
                this.controls.setState(0);
                return;
            case 3:
                this.controls.setState(0);
                return;
            case 4:
                // fadeInAnimator ends with the side start panel invisible. Its start made the list
                // panel visible, so the two panels swap.
                View sideStartPanel = this.controls.sideStartPanel;
                if (sideStartPanel != null) {
                    sideStartPanel.setVisibility(4);
                    return;
                }
                return;
            case 5:
                // fadeOutAnimator ends with the list panel invisible. Its start made the side
                // start panel visible.
                View listPanel = this.controls.listPanel;
                if (listPanel != null) {
                    listPanel.setVisibility(4);
                    return;
                }
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.type) {
            case 0: {
                PlayerControls playerControls = this.controls;
                View seekView = playerControls.seekView;
                // The seek bar fade is skipped while the user is interacting, so it stays as it
                // is. It starts from the current fadeValue, so a fade that was cut off continues
                // from where it stopped instead of jumping to 1.
                if (seekView instanceof SeekView && !playerControls.isInteracting) {
                    SeekView seek = (SeekView) seekView;
                    ValueAnimator fadeAnimator = seek.fadeAnimator;
                    // Stops a fade in the opposite direction that is still running before new
                    // start and end values are set.
                    if (fadeAnimator.isStarted()) {
                        fadeAnimator.cancel();
                    }
                    fadeAnimator.setFloatValues(seek.fadeValue, 0.0f);
                    fadeAnimator.setDuration(250L);
                    fadeAnimator.start();
                }
                return;
            }
            case 1: {
                PlayerControls playerControls = this.controls;
                View topBar = playerControls.topBar;
                if (topBar != null) {
                    topBar.setVisibility(0);
                }
                View topPanel = playerControls.topPanel;
                if (topPanel != null) {
                    topPanel.setVisibility(0);
                }
                View bottomPanel = playerControls.bottomPanel;
                if (bottomPanel != null) {
                    // The bottom panel becomes visible only while interacting; otherwise it stays
                    // INVISIBLE even as the top bars appear.
                    bottomPanel.setVisibility(playerControls.isInteracting ? 0 : 4);
                }
                View seekView = playerControls.seekView;
                if (seekView instanceof SeekView && !playerControls.isInteracting) {
                    SeekView seek = (SeekView) seekView;
                    ValueAnimator fadeAnimator = seek.fadeAnimator;
                    if (fadeAnimator.isStarted()) {
                        fadeAnimator.cancel();
                    }
                    // The hidden flag is cleared before fading back to full opacity.
                    seek.hidden = false;
                    fadeAnimator.setFloatValues(seek.fadeValue, 1.0f);
                    fadeAnimator.setDuration(250L);
                    fadeAnimator.start();
                }
                return;
            }
            case 2:
                // State 4 marks a fade-in set that is running. toggleControls ignores toggles in
                // this state without rescheduling.
                this.controls.setState(4);
                return;
            case 3:
                this.controls.setState(4);
                return;
            case 4:
                View listPanel = this.controls.listPanel;
                if (listPanel != null) {
                    listPanel.setVisibility(0);
                    View shownList = this.controls.listPanel;
                    // Moves the list one full width to the right. This matches applyProgress at
                    // progress 0, where (1 - 0) times the width gives the same offset, so the
                    // slide-in starts without a jump.
                    shownList.setTranslationX(shownList.getWidth());
                    View scrolledList = this.controls.listPanel;
                    // Also sets the list's horizontal scroll offset to its width. Both values come
                    // from getWidth, so they are 0 if the list has not been laid out yet.
                    scrolledList.scrollTo(scrolledList.getWidth(), 0);
                    return;
                }
                return;
            default:
                View sideStartPanel = this.controls.sideStartPanel;
                if (sideStartPanel != null) {
                    sideStartPanel.setVisibility(0);
                    return;
                }
                return;
        }
    }
}
