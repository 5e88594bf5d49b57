package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Requests focus shortly after rows are loaded, unless something else is shown. */
internal class AutoRefreshJob(val view: L.d0_2, val tag: L.d0_2, val value: L.d0_2, val loadEpisodesCont: L.d0_2, val focusRequester: c0.p_2) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(coroutineScope: CoroutineScope) {
      // Any of these ends the job without requesting focus. view.value must be a List and
      // value.value a Boolean, or the casts throw.
      when {
         (view.value as List<*>).isEmpty() -> return
         tag.value != null -> return
         value.value as Boolean -> return
         loadEpisodesCont.value != null -> return
      }

      // Cancelling the scope during this wait ends the job before focus is requested.
      delay(60L)
      // Any exception from focusRequester.b() is caught and dropped.
      runCatching {
         focusRequester.b()
      }
   }
}
