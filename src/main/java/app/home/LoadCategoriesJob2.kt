package app.home

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

/** Loads the list stored under [tag] into [view], falling back to an empty list. */
internal class LoadCategoriesJob2(val tag: String, val view: L.d0_2) : suspend (CoroutineScope) -> Unit {

   override suspend fun invoke(coroutineScope: CoroutineScope) {
      val flow = AppSettings2.store().observe(AppSettings2.key(tag))
      // A null result becomes an empty list, so view.value is never left null.
      val list = Q4.Q_2.k(flow) as List<*>?
      view.value = list ?: listOf<Any>()
   }
}
