/*
 * Holds one static composable wrapper, built when the class loads, around the menu content from
 * WatchNextContinuation.
 */
package app.player.ui3;

import T.ComposableLambda;

public abstract class MenuItemsHolder {
   public static final ComposableLambda ITEM;

   static {
      ITEM = new ComposableLambda(-695205095, WatchNextContinuation.MENU_CONTENT, false);
   }
}
