/*
 * Drives the player's on-screen controls through a small state machine held in state: 0 is
 * resting, 1 is after showSet, 2 is after a slide set (host hidden), 3 is a slide set running and
 * 4 is a fade set running. toggleControls picks an animator set from the current state. The two
 * listener classes update state at each animation's start and end, and replay a toggle queued
 * during an animation through hidePending. scheduleAutoHide keeps at most one timed runnable
 * posted on the host. setState shows or hides the host and notifies its listeners when the state
 * changes. Views are looked up by id, and most code that touches them checks for null.
 */
package app.controls;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.ixtato.player.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerControls {
    public final ControlsHost host;
    public final View topBar;
    public final ViewGroup topPanel;
    public final ViewGroup bottomPanel;
    public final ViewGroup controlsPanel;
    public final ViewGroup progressPanel;
    public final View seekView;
    public final ViewGroup sideStartPanel;
    public final ViewGroup sidePanel;
    public final ViewGroup listPanel;
    public final View fullscreenButton;
    /**
     * Runnables posted through the host. removeCallbacks cancels the last four, but not
     * showRunnable, which ControlTransitionListener posts.
     */
    public final UpdateResult showRunnable = new UpdateResult(this, 0);
    public final UpdateResult fadeInRunnable = new UpdateResult(this, 3);
    public final UpdateResult hideRunnable = new UpdateResult(this, 4);
    public final UpdateResult timeoutRunnable = new UpdateResult(this, 5);
    public final UpdateResult autoHideRunnable = new UpdateResult(this, 6);
    /**
     * showSet fades hideAnimator and moves the seek view and controls from 0 to partialOffset.
     * slideOutSet continues from partialOffset to fullOffset. slideInSet goes from 0 straight to
     * fullOffset.
     */
    public final AnimatorSet showSet;
    public final AnimatorSet slideOutSet;
    public final AnimatorSet slideInSet;
    /**
     * fadeInSet brings the views back from partialOffset to 0, and fadeOutSet brings them back
     * from fullOffset to 0. Both drive showAnimator.
     */
    public final AnimatorSet fadeInSet;
    public final AnimatorSet fadeOutSet;
    /**
     * Standalone animators, not inside any set. Their listeners swap the list panel and the side
     * start panel.
     */
    public final ValueAnimator fadeInAnimator;
    public final ValueAnimator fadeOutAnimator;
    public final LayoutChangeListener updateRunnable = new LayoutChangeListener(1, this);
    public int state = 0;
    /**
     * When false, toggleControls skips all animation and forces state 0, and scheduleAutoHide
     * always uses autoHideRunnable.
     */
    public boolean timeoutEnabled = true;
    /**
     * Set by toggleControls while in state 3. It is consumed and cleared when the running slide
     * set ends.
     */
    public boolean hidePending;
    /**
     * While true, setViewShown keeps control views INVISIBLE, the show animation leaves the bottom
     * panel visible, and SeekView fades are skipped.
     */
    public boolean isInteracting;
    /**
     * Holds every view passed to setViewShown with shown = true. Hiding a view removes it again.
     * isTracked reads it.
     */
    public final ArrayList visibleViews = new ArrayList();

    public PlayerControls(ControlsHost controlsHost) {
        this.host = controlsHost;
        this.topBar = controlsHost.findViewById(R.id.controlsTopBar);
        this.topPanel = (ViewGroup) controlsHost.findViewById(R.id.topPanel);
        this.bottomPanel = (ViewGroup) controlsHost.findViewById(R.id.bottomPanel);
        this.controlsPanel = (ViewGroup) controlsHost.findViewById(R.id.controlsPanel);
        this.progressPanel = (ViewGroup) controlsHost.findViewById(R.id.progressPanel);
        this.seekView = controlsHost.findViewById(R.id.seekBarView);
        this.sideStartPanel = (ViewGroup) controlsHost.findViewById(R.id.sideStartPanel);
        this.sidePanel = (ViewGroup) controlsHost.findViewById(R.id.sidePanel);
        this.listPanel = (ViewGroup) controlsHost.findViewById(R.id.listPanel);
        this.fullscreenButton = controlsHost.findViewById(R.id.buttonFullscreen);
        View bottomFullscreenButton = controlsHost.findViewById(R.id.buttonBottomFullscreen);
        View view = this.fullscreenButton;
        // Both fullscreen buttons get a listener only when both exist. If either is missing,
        // neither is wired.
        if (view != null && bottomFullscreenButton != null) {
            view.setOnClickListener(new ControlClickListener(4, this));
            bottomFullscreenButton.setOnClickListener(new ControlClickListener(4, this));
        }
        // hideAnimator is played by both showSet and slideInSet, and showAnimator by both
        // fadeInSet and fadeOutSet. Their ControlVisibilityListener callbacks therefore fire for
        // either set.
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.addUpdateListener(new RecordingFragment(3, this));
        hideAnimator.addListener(new ControlVisibilityListener(this, 0));
        ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.addUpdateListener(new RecordingFragment(0, this));
        showAnimator.addListener(new ControlVisibilityListener(this, 1));
        Resources resources = controlsHost.getResources();
        // partialOffset is the minimized offset minus the fullscreen offset. For example,
        // dimensions of 120 px and 40 px give partialOffset 80 and fullOffset 120. showSet then
        // moves the views 0 to 80, slideOutSet 80 to 120, and slideInSet 0 to 120.
        float partialOffset = resources.getDimension(R.dimen.player_control_offset_minimized) - resources.getDimension(R.dimen.player_control_offset_fullscreen);
        float fullOffset = resources.getDimension(R.dimen.player_control_offset_minimized);
        AnimatorSet showSet = new AnimatorSet();
        this.showSet = showSet;
        // AnimatorSet.setDuration applies the 250 ms to every child animator, so all views in a
        // set move together.
        showSet.setDuration(250L);
        showSet.addListener(new ControlTransitionListener(this, controlsHost, 0));
        showSet.play(hideAnimator).with(createTranslationAnimator(this.seekView, 0.0f, partialOffset)).with(createTranslationAnimator(this.controlsPanel, 0.0f, partialOffset));
        AnimatorSet slideOutSet = new AnimatorSet();
        this.slideOutSet = slideOutSet;
        slideOutSet.setDuration(250L);
        slideOutSet.addListener(new ControlTransitionListener(this, controlsHost, 1));
        slideOutSet.play(createTranslationAnimator(this.seekView, partialOffset, fullOffset)).with(createTranslationAnimator(this.controlsPanel, partialOffset, fullOffset));
        AnimatorSet slideInSet = new AnimatorSet();
        this.slideInSet = slideInSet;
        slideInSet.setDuration(250L);
        slideInSet.addListener(new ControlTransitionListener(this, controlsHost, 2));
        slideInSet.play(hideAnimator).with(createTranslationAnimator(this.seekView, 0.0f, fullOffset)).with(createTranslationAnimator(this.controlsPanel, 0.0f, fullOffset));
        AnimatorSet fadeInSet = new AnimatorSet();
        this.fadeInSet = fadeInSet;
        fadeInSet.setDuration(250L);
        fadeInSet.addListener(new ControlVisibilityListener(this, 2));
        fadeInSet.play(showAnimator).with(createTranslationAnimator(this.seekView, partialOffset, 0.0f)).with(createTranslationAnimator(this.controlsPanel, partialOffset, 0.0f));
        AnimatorSet fadeOutSet = new AnimatorSet();
        this.fadeOutSet = fadeOutSet;
        fadeOutSet.setDuration(250L);
        fadeOutSet.addListener(new ControlVisibilityListener(this, 3));
        fadeOutSet.play(showAnimator).with(createTranslationAnimator(this.seekView, fullOffset, 0.0f)).with(createTranslationAnimator(this.controlsPanel, fullOffset, 0.0f));
        // Runs from 0 to 1, the same direction as the progress values that applyProgress maps to
        // the list sliding in.
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.fadeInAnimator = fadeInAnimator;
        fadeInAnimator.setDuration(250L);
        fadeInAnimator.addUpdateListener(new RecordingFragment(1, this));
        fadeInAnimator.addListener(new ControlVisibilityListener(this, 4));
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.fadeOutAnimator = fadeOutAnimator;
        fadeOutAnimator.setDuration(250L);
        fadeOutAnimator.addUpdateListener(new RecordingFragment(2, this));
        fadeOutAnimator.addListener(new ControlVisibilityListener(this, 5));
    }

    /** Width of the view including its horizontal margins. */
    public static int getViewWidth(View view) {
        // A null view counts as width 0, so callers can pass optional panels directly.
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Margins are added only when the layout params carry them. For example, width 200 with
        // left and right margins of 8 gives 216.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            width += marginParams.leftMargin + marginParams.rightMargin;
        }
        return width;
    }

    public static ObjectAnimator createTranslationAnimator(View view, float from, float to) {
        // Animates the view's translationY property, so from and to are vertical pixel offsets
        // relative to the laid-out position.
        return ObjectAnimator.ofFloat(view, "translationY", from, to);
    }

    public static boolean isControlView(View view) {
        int id = view.getId();
        // Matches views by id. setViewShown uses this to keep these controls hidden while the user
        // is interacting.
        return id == R.id.controlsPanel || id == R.id.buttonNext || id == 2131230798 || id == 2131230811 || id == R.id.buttonPrev || id == R.id.buttonSubtitle || id == R.id.buttonPlaylist;
    }

    public final void applyProgress(float progress) {
        View view = this.listPanel;
        if (view != null) {
            // Progress 0 puts the list one width to the right, and 1 puts it at rest. Width 400 at
            // progress 0.25 gives translationX 300. The int cast truncates, so width 333 at 0.3
            // gives 233.1, which becomes 233. The alpha of both panels falls from 1 to 0 over the
            // same range.
            view.setTranslationX((int) ((1.0f - progress) * view.getWidth()));
        }
        View progressView = this.progressPanel;
        if (progressView != null) {
            progressView.setAlpha(1.0f - progress);
        }
        View sideView = this.sideStartPanel;
        if (sideView != null) {
            sideView.setAlpha(1.0f - progress);
        }
    }

    public final boolean isTracked(View view) {
        // A null view is never tracked, and the list is not searched for it.
        return view != null && this.visibleViews.contains(view);
    }

    public final void postDelayedIfValid(Runnable runnable, long delayMs) {
        // Negative delays are dropped without posting. A delay of 0 is still posted.
        if (delayMs >= 0) {
            this.host.postDelayed(runnable, delayMs);
        }
    }

    public final void removeCallbacks() {
        // Cancels every auto-hide timer, so each scheduling path below leaves at most one pending.
        ControlsHost controlsHost = this.host;
        controlsHost.removeCallbacks(this.autoHideRunnable);
        controlsHost.removeCallbacks(this.fadeInRunnable);
        controlsHost.removeCallbacks(this.timeoutRunnable);
        controlsHost.removeCallbacks(this.hideRunnable);
    }

    public final void scheduleAutoHide() {
        // While a slide set runs, the existing timers stay as they are. Nothing is cancelled or
        // posted.
        if (this.state == 3) {
            return;
        }
        removeCallbacks();
        int showTimeoutMs = this.host.getShowTimeoutMs();
        // A timeout of zero or less turns off auto-hide. The timers were already cancelled above,
        // so none remain.
        if (showTimeoutMs > 0) {
            // With timeouts enabled, state 1 posts hideRunnable after a fixed 2000 ms and other
            // states post timeoutRunnable after the host timeout. With timeouts disabled,
            // autoHideRunnable is posted after the host timeout. For example, with a 5000 ms
            // timeout, state 0 and timeouts enabled, timeoutRunnable runs after 5000 ms.
            UpdateResult updateResult = this.autoHideRunnable;
            if (this.timeoutEnabled) {
                if (this.state == 1) {
                    postDelayedIfValid(this.hideRunnable, 2000L);
                    return;
                } else {
                    updateResult = this.timeoutRunnable;
                }
            }
            postDelayedIfValid(updateResult, showTimeoutMs);
        }
    }

    public final void setViewShown(View view, boolean shown) {
        if (view == null) {
            return;
        }
        ArrayList views = this.visibleViews;
        if (shown) {
            // Control views become INVISIBLE (4) while interacting, so they keep their space;
            // other views become VISIBLE (0). Hiding uses GONE (8), which frees the layout space.
            view.setVisibility(this.isInteracting && isControlView(view) ? 4 : 0);
            views.add(view);
        } else {
            view.setVisibility(8);
            views.remove(view);
        }
    }

    public final void setState(int newState) {
        int oldState = this.state;
        this.state = newState;
        ControlsHost controlsHost = this.host;
        // State 2 hides the whole host; leaving it shows the host again
        if (newState == 2) {
            controlsHost.setVisibility(8);
        } else if (oldState == 2) {
            controlsHost.setVisibility(0);
        }
        // Listeners hear only real changes. Each one is cast to PlayerControlsCallback, so every
        // registered listener must be of that type or the cast throws.
        if (oldState != newState) {
            for (ControlsListener listener : (CopyOnWriteArrayList<ControlsListener>) controlsHost.listeners) {
                controlsHost.getVisibility();
                ((PlayerControlsCallback) listener).player.updateControlsState();
            }
        }
    }

    public final void toggleControls() {
        // With timeouts disabled, a toggle resets the state to 0 without animating and then
        // reschedules.
        if (!this.timeoutEnabled) {
            setState(0);
            scheduleAutoHide();
            return;
        }
        int currentState = this.state;
        // State 1 fades in from the partial offset and state 2 from the full offset. State 0 only
        // reschedules the timers. State 4 returns before rescheduling, so the running fade keeps
        // its timers.
        if (currentState == 1) {
            this.fadeInSet.start();
        } else if (currentState == 2) {
            this.fadeOutSet.start();
        } else if (currentState == 3) {
            // An animation is running; act once it ends
            this.hidePending = true;
        } else if (currentState == 4) {
            return;
        }
        scheduleAutoHide();
    }
}
