/*
 * Renders a single lazy-list button: tag picks both the string resource shown and the tag handed
 * to ActionWrapper2, and every choice routes clicks back into retryCallback. The click action is
 * kept across calls and rebuilt only when the callback check reports a change or the held value is
 * identical to L.m_2.a.
 */
package app.home

import android.content.Context
import app.ui.ButtonComposable
import com.ixtato.player.R

/** Lazy list item with an action button chosen by [tag]. */
internal class ActionButtonContent(val context: Context, val retryCallback: (Any?, Any?, Any?) -> Unit, val tag: Int) : Function3<x.d_2, L.r_2, Int, Unit> {
   /** display action button */
   override fun invoke(scope: x.d_2, composer: L.r_2, changed: Int) {
      // skip when the inputs are unchanged and the composer allows skipping
      if ((changed and 0x11) == 16 && composer.D()) {
         composer.S()
      } else {
         /* display text */
         when(tag) {
            // Wrapper tags run one above this tag: tag 0 gives ActionWrapper2 tag 1 and tag 3
            // gives 4. Any tag outside 0..3 lands in else with 5, leaving 0 for the refresh button
            // in ResourceButtonContent.
            0 -> {
               val text = context.getString(R.string.action_start_update)
               composer.Y(220166209)
               val callback = retryCallback
               val callbackChanged = composer.g(callback)
               var action = composer.N()
               // A fresh ActionWrapper2 is made only when callbackChanged is true or the value
               // from composer.N() is identical to L.m_2.a; otherwise the earlier action object is
               // reused.
               if (callbackChanged || action === L.m_2.a) {
                  action = ActionWrapper2(callback, 1)
                  composer.i0(action)
               }
               composer.q(false)
               // The cast to () -> Unit means whatever composer.N() returns here must be a
               // no-argument function.
               ButtonComposable(text, null, action as () -> Unit, composer, 0, 2)
            }
            1 -> {
               val text = context.getString(R.string.browse_retry)
               composer.Y(220170838)
               val callback = retryCallback
               val callbackChanged = composer.g(callback)
               var action = composer.N()
               if (callbackChanged || action === L.m_2.a) {
                  action = ActionWrapper2(callback, 2)
                  composer.i0(action)
               }
               composer.q(false)
               ButtonComposable(text, null, action as () -> Unit, composer, 0, 2)
            }
            2 -> {
               val text = context.getString(R.string.action_download_update)
               composer.Y(220175031)
               val callback = retryCallback
               val callbackChanged = composer.g(callback)
               var action = composer.N()
               if (callbackChanged || action === L.m_2.a) {
                  action = ActionWrapper2(callback, 3)
                  composer.i0(action)
               }
               composer.q(false)
               ButtonComposable(text, null, action as () -> Unit, composer, 0, 2)
            }
            3 -> {
               val text = context.getString(R.string.action_close)
               composer.Y(220180706)
               val callback = retryCallback
               val callbackChanged = composer.g(callback)
               var action = composer.N()
               if (callbackChanged || action === L.m_2.a) {
                  action = ActionWrapper2(callback, 4)
                  composer.i0(action)
               }
               composer.q(false)
               ButtonComposable(text, null, action as () -> Unit, composer, 0, 2)
            }
            else -> {
               val text = context.getString(R.string.action_return)
               composer.Y(220186722)
               val callback = retryCallback
               val callbackChanged = composer.g(callback)
               var action = composer.N()
               if (callbackChanged || action === L.m_2.a) {
                  action = ActionWrapper2(callback, 5)
                  composer.i0(action)
               }
               composer.q(false)
               ButtonComposable(text, null, action as () -> Unit, composer, 0, 2)
            }
         }
      }
   }
}
