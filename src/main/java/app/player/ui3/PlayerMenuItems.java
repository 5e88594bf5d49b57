/*
 * Builds five static composable wrappers when the class loads. Four wrap content bodies held by
 * WatchNextContinuation, and one wraps the PlayerBarComposable singleton. The false argument and
 * the numeric keys are passed unchanged to ComposableLambda.
 */
package app.player.ui3;

import T.ComposableLambda;

public abstract class PlayerMenuItems {
   public static final ComposableLambda ASPECT_ITEM;
   public static final ComposableLambda SPEED_ITEM;
   public static final ComposableLambda SLEEP_ITEM;
   public static final ComposableLambda EXTRA_ITEM;
   public static final ComposableLambda LABEL_ITEM;

   static {
      ASPECT_ITEM = new ComposableLambda(-1797062559, WatchNextContinuation.ASPECT_CONTENT, false);
      SPEED_ITEM = new ComposableLambda(-1746143978, WatchNextContinuation.SPEED_CONTENT, false);
      SLEEP_ITEM = new ComposableLambda(822889320, WatchNextContinuation.SLEEP_CONTENT, false);
      EXTRA_ITEM = new ComposableLambda(-452034326, WatchNextContinuation.EXTRA_CONTENT, false);
      LABEL_ITEM = new ComposableLambda(-1551772881, PlayerBarComposable.INSTANCE, false);
   }
}
