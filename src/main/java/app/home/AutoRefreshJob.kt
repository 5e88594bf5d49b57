package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Requests focus shortly after rows are loaded, unless something else is shown. */
internal class AutoRefreshJob(val view: MutableState<*>, val tag: MutableState<*>, val value: MutableState<*>, val loadEpisodesCont: MutableState<*>, val focusRequester: FocusRequester) : suspend (CoroutineScope) -> Unit {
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
      // Any exception from focusRequester.requestFocus() is caught and dropped.
      runCatching {
         focusRequester.requestFocus()
      }
   }
}
