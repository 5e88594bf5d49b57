/*
 * Shows a home-screen card that loads its catalog section before it lets a click through. When the
 * section is not ready, performClick marks the card busy and asks SparkLazyCatalog to load it.
 * Progress callbacks animate `fill`, and dispatchDraw paints a dark and gold overlay with a
 * percentage over the children. When loading ends, reset clears the overlay and, on success, the
 * click is replayed through nativeClick. The account identity is captured before loading, so
 * results that arrive after an account switch are dropped.
 */
package spark.player;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class SparkHomeCard extends LinearLayout {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private ValueAnimator animator;
  /**
   * True while a load started here is running: it turns on the overlay and swallows further
   * clicks, and only reset clears it.
   */
  private boolean busy;
  /**
   * Loaded fraction from 0 to 1 that splits the overlay and sets the percentage text.
   */
  private float fill;

  public SparkHomeCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A ViewGroup skips its own drawing by default, so this flag is cleared to let the card
    // repaint when the loading overlay is invalidated.
    setWillNotDraw(false);
  }

  /**
   * Unwraps nested ContextWrappers until it meets an Activity, and returns null if the chain ends
   * without one, for example with an application context.
   */
  Activity activity() {
    Context context = getContext();
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) return (Activity) context;
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  /**
   * Animates from the current fill to the new value over 180 ms. Cancelling first makes a rapid
   * run of updates continue from wherever the previous animation stopped instead of jumping, for
   * example 0.4 to 0.6.
   */
  void progress(float value) {
    if (animator != null) animator.cancel();
    animator = ValueAnimator.ofFloat(fill, value);
    animator.setDuration(180);
    animator.addUpdateListener(done -> { fill = (float) done.getAnimatedValue(); invalidate(); });
    animator.start();
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (!busy) return;
    paint.setColor(Color.BLACK);
    paint.setAlpha(145);
    // The dark band covers the part still to load. With a height of 200 and fill 0.25 it spans 0
    // to 150, and the gold band covers 150 to 200.
    canvas.drawRect(0, 0, getWidth(), getHeight() * (1f - fill), paint);
    paint.setColor(0xffffcc33);
    paint.setAlpha(90);
    canvas.drawRect(0, getHeight() * (1f - fill), getWidth(), getHeight(), paint);
    paint.setAlpha(255);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    // Rounds to a whole percent, so 0.256 shows "26%". The text is centred horizontally with its
    // baseline at mid-height.
    canvas.drawText(Math.round(fill * 100) + "%", getWidth() / 2f, getHeight() / 2f, paint);
  }

  /**
   * Routes by the view's resource entry name: catch-up opens the latest screen, live, vod and
   * series map to kinds 0, 1 and 2, and any other card takes the default click.
   */
  @Override public boolean performClick() {
    Activity screen = activity();
    if (screen != null) {
      String name = getResources().getResourceEntryName(getId());
      if (name.equals("ly_catch_up")) { SparkDashboard.openLatest(screen, this); return true; }
      int kind = name.equals("ly_live") ? 0 : name.equals("ly_vod") ? 1 :
          name.equals("ly_series") ? 2 : -1;
      if (kind >= 0) {
        // Consumes repeat clicks while this card is already loading.
        if (busy) return true;
        if (!SparkLazyCatalog.ready(screen, kind)) {
          // Load the section first, then repeat the click once it is ready
          busy = true;
          fill = 0;
          invalidate();
          String identity = SparkLazyCatalog.account(screen);
          SparkLazyCatalog.requestKinds(screen, new int[] {kind}, new SparkLazyCatalog.SectionListener() {
            @Override public void progress(int done, int total) {
              // A total of zero counts as complete, which avoids dividing by zero.
              SparkHomeCard.this.progress(total == 0 ? 1f : (float) done / total);
            }
            @Override public void finished(boolean ok) {
              // If the active account changed during the load, the loaded data is not for this
              // session, so the overlay is cleared and the click is not replayed.
              if (!identity.equals(SparkLazyCatalog.account(screen))) {
                reset();
                return;
              }
              if (ok) {
                SparkHomeCard.this.progress(1f);
                // The 200 ms delay lets the 180 ms animation to 100% finish before the overlay
                // disappears and the click is replayed.
                postDelayed(() -> {
                  reset();
                  // Skips the replay if the card left the window during the wait.
                  if (isAttachedToWindow()) nativeClick();
                }, 200);
              } else reset();
            }
          });
          return true;
        }
      }
    }
    return super.performClick();
  }

  /**
   * Calls the base performClick so the replayed click reaches the normal listener without going
   * back through the readiness check.
   */
  void nativeClick() { super.performClick(); }

  /**
   * The animator is cancelled first so a pending frame cannot raise fill again after it is zeroed.
   */
  void reset() {
    if (animator != null) animator.cancel();
    busy = false;
    fill = 0;
    invalidate();
  }

  /**
   * Loads kind 2 for the latest screen. It resets the card whether or not the load succeeded, and
   * runs `ready` only on success, with the same account, while still attached. The call is ignored
   * if a load is already running.
   */
  void latestLoading(Activity screen, Runnable ready) {
    if (busy) return;
    busy = true;
    fill = 0;
    invalidate();
    String identity = SparkLazyCatalog.account(screen);
    SparkLazyCatalog.requestKinds(screen, new int[] {2}, new SparkLazyCatalog.SectionListener() {
      @Override public void progress(int done, int total) {
        SparkHomeCard.this.progress(total == 0 ? 1f : (float) done / total);
      }
      @Override public void finished(boolean ok) {
        reset();
        if (ok && identity.equals(SparkLazyCatalog.account(screen)) && isAttachedToWindow())
          ready.run();
      }
    });
  }
}
