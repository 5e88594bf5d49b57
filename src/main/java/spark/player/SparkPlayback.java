/*
 * Stops media3 players that are no longer visible. Every player call goes through reflection, with
 * the Player interface loaded from the view's class loader. resumed installs one global-layout
 * listener per decor view and scans the view tree, and scan finds each PlayerView and hands it to
 * watch. watch stops a player on detach and polls every 750 ms until the activity is gone. stopped
 * marks the activity and force-stops every player it finds. Configuration changes and
 * picture-in-picture never trigger a stop.
 */
package spark.player;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class SparkPlayback {
  /**
   * TRUE between an activity's stopped call and its next resumed call, and read by the poll.
   */
  private static final WeakHashMap<Activity, Boolean> stopped = new WeakHashMap<>();
  /**
   * Decor views that already have a layout listener, so each gets only one.
   */
  private static final WeakHashMap<View, Boolean> roots = new WeakHashMap<>();
  /**
   * PlayerViews that already have a detach listener and a poll, so each gets only one.
   */
  private static final WeakHashMap<View, Boolean> watched = new WeakHashMap<>();

  /**
   * Picture-in-picture only exists from API 26.
   */
  static boolean pip(Activity activity) {
    return Build.VERSION.SDK_INT >= 26 && activity.isInPictureInPictureMode();
  }

  /**
   * Returns true only when it actually stopped a player. A null player, a missing class or any
   * reflective failure yields false.
   */
  static boolean stop(Object player, ClassLoader loader) {
    if (player == null) return false;
    try {
      Class<?> type = loader.loadClass("androidx.media3.common.Player");
      int state = (int) type.getMethod("getPlaybackState").invoke(player);
      int items = (int) type.getMethod("getMediaItemCount").invoke(player);
      boolean ready = (boolean) type.getMethod("getPlayWhenReady").invoke(player);
      // Already idle and empty: nothing to stop
      if (state == 1 && items == 0 && !ready) return false;
      // Pauses, stops and then clears the items, so the player ends idle and empty and the next
      // call returns early.
      type.getMethod("setPlayWhenReady", boolean.class).invoke(player, false);
      type.getMethod("stop").invoke(player);
      type.getMethod("clearMediaItems").invoke(player);
      Log.i("SparkPlayback", "Hidden player stream stopped");
      return true;
    } catch (Exception ignored) {
      return false;
    }
  }

  static void stopView(View view) {
    try {
      // getPlayer is looked up on the view's runtime class, and a null player makes stop return
      // false.
      stop(view.getClass().getMethod("getPlayer").invoke(view), view.getContext().getClassLoader());
    } catch (Exception ignored) {}
  }

  public static void resumed(Activity activity) {
    stopped.put(activity, Boolean.FALSE);
    View root = activity.getWindow().getDecorView();
    if (!roots.containsKey(root)) {
      roots.put(root, Boolean.TRUE);
      WeakReference<Activity> reference = new WeakReference<>(activity);
      root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
        Activity current = reference.get();
        if (current != null && !current.isDestroyed()) {
          scan(current, current.getWindow().getDecorView(), false);
        }
      });
    }
    // Scans again after the current frame and after 700 ms to catch players added late.
    activity.getWindow().getDecorView().post(() -> scan(activity, activity.getWindow().getDecorView(), false));
    activity.getWindow().getDecorView().postDelayed(() -> scan(activity, activity.getWindow().getDecorView(), false), 700);
  }
  public static void stopped(Activity activity) {
    // Rotation and picture-in-picture keep playback running.
    if (!activity.isChangingConfigurations() && !pip(activity)) {
      stopped.put(activity, Boolean.TRUE);
      scan(activity, activity.getWindow().getDecorView(), true);
    }
  }

  /**
   * Walks the tree depth-first. Every PlayerView found is watched, and with `force` it is also
   * stopped at once.
   */
  static void scan(Activity activity, View view, boolean force) {
    if (view.getClass().getName().equals("androidx.media3.ui.PlayerView")) {
      if (force) stopView(view);
      watch(activity, view);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) scan(activity, group.getChildAt(i), force);
    }
  }

  static void watch(Activity activity, View view) {
    if (watched.containsKey(view)) return;
    watched.put(view, Boolean.TRUE);
    WeakReference<Activity> owner = new WeakReference<>(activity);
    WeakReference<View> target = new WeakReference<>(view);
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override public void onViewAttachedToWindow(View attached) {}
      @Override public void onViewDetachedFromWindow(View detached) {
        Activity current = owner.get();
        if (current != null && !current.isChangingConfigurations() && !pip(current)) stopView(detached);
      }
    });
    // Poll while the activity lives and stop players that are no longer visible
    view.postDelayed(new Runnable() {
      @Override public void run() {
        Activity current = owner.get();
        View visible = target.get();
        // The poll ends for good, by not reposting, once the activity or view has been collected
        // or the activity is destroyed.
        if (current == null || visible == null || current.isDestroyed()) return;
        // Stops the player when the activity is marked stopped, the view is detached, or it or an
        // ancestor is not shown. Polling continues either way.
        if (!current.isChangingConfigurations() && !pip(current) &&
            (Boolean.TRUE.equals(stopped.get(current)) || !visible.isAttachedToWindow() ||
                !visible.isShown())) stopView(visible);
        visible.postDelayed(this, 750);
      }
    }, 750);
  }
}
