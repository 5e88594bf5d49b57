package app.home

import android.content.Context
import app.ui.ButtonComposable
import com.ixtato.player.R

/** Lazy list item with a refresh button that can receive focus through [focusRequester]. */
internal class ResourceButtonContent(val context: Context, val focusRequester: c0.p_2, val refreshCallback: (Any?, Any?, Any?) -> Unit) : Function3<x.d_2, L.r_2, Int, Unit> {
   override fun invoke(scope: x.d_2, composer: L.r_2, changed: Int) {
      // skip when the inputs are unchanged and the composer allows skipping
      if ((changed and 0x11) == 16 && composer.D()) {
         composer.S()
      } else {
         val text = context.getString(R.string.action_refresh)
         val modifier = androidx.compose.ui.focus.a_2.b(X.l_2.a, focusRequester)
         composer.Y(220161567)
         val callback = refreshCallback
         val callbackChanged = composer.g(callback)
         // remembered click action, rebuilt when the callback changes
         var action = composer.N()
         // The wrapper is replaced only when the callback changed or the stored value is L.m_2.a.
         // Otherwise the earlier instance is reused.
         if (callbackChanged || action === L.m_2.a) {
            // Tag 0 here. ActionButtonContent passes 1 to 5, so no two buttons share a tag.
            action = ActionWrapper2(callback, 0)
            composer.i0(action)
         }
         composer.q(false)
         ButtonComposable(text, modifier, action as () -> Unit, composer, 0, 0)
      }
   }
}
