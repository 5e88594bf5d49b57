/*
 * Dispatches on tag over a HomeHeroView: tags 0 and 1 ignore receiver and return a DisposeResult
 * or the view itself. Every other tag feeds receiver into the view and returns Unit.
 */
package app.home

import android.content.Context
import app.effects.DisposeResult
import com.ixtato.player.core.net.Category

internal class CategoryClickHandler(val view: HomeHeroView, val tag: Int) : Function1<Any?, Any?> {
   override fun invoke(receiver: Any?): Any? {
      when(tag) {
         0 -> {
            /* dispose callback for the view */
            return DisposeResult(2, view)
         }
         1 -> {
            /* view factory: the context is not needed */
            return view
         }
         2 -> {
            // A receiver that is not a String throws ClassCastException here.
            val query = receiver as String
            view.searchCallback(query)
            return Unit
         }
         3 -> {
            view.setRows(receiver as List<Category>)
            return Unit
         }
         else -> {
            view.setRows(receiver as List<Category>)
            return Unit
         }
      }
   }
}
