/*
 * Maps an index to callback(items[i]). Every tag branch does the same, and an index outside items
 * fails in items[i].
 */
package app.home

internal class IndexedItemMapper(val callback: (Any?) -> Any?, val items: List<*>, val tag: Int) : Function1<Int, Any?> {
   override fun invoke(i: Int) : Any? {
      /* resolve source object */
      return when (tag) {
         0 -> callback.invoke(items[i])
         1 -> callback.invoke(items[i])
         2 -> callback.invoke(items[i])
         3 -> callback.invoke(items[i])
         else -> callback.invoke(items[i])
      }
   }
}
