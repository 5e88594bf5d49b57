/*
 * Renders the entry at index of categories for a lazy list. Tags 0 to 2 read a Category and show
 * its name on a button whose click is a CategoryAction built from onCategoryClick. Any other tag
 * reads a vod and shows a poster card whose click is a LoadEpisodesCont. In both cases the click
 * object is reused and rebuilt only when the callback or item check reports a change.
 */
package app.home

import app.ui.ButtonComposable
import app.vod.posterCard
import app.vod.vod
import com.ixtato.player.core.net.Category

/** Indexed lazy list item: a category button, or a poster card for the default [tag]. */
internal class CategoryRowContent(val categories: List<*>, val onCategoryClick: Function<*>, val tag: Int) : Function4<x.d_2, Int, L.r_2, Int, Unit> {
   override fun invoke(scope: x.d_2, index: Int, composer: L.r_2, changed: Int) {
      // work out which inputs changed, then skip when allowed
      var dirty = changed
      // Only when the 6 bits of changed are clear is scope checked, adding 4 or 2 to dirty;
      // likewise the 0x30 bits gate the index check, which adds 32 or 16.
      if ((changed and 6) == 0) {
         dirty = (if (composer.g(scope)) 4 else 2) or changed
      }
      if ((changed and 0x30) == 0) {
         dirty = dirty or (if (composer.e(index)) 32 else 16)
      }
      // The mask 0x93 needs bits 2, 16 and 128 set and bit 1 clear. With both checks false,
      // changed = 128 gives dirty = 146 and may skip, while changed = 0 gives 18 and always
      // renders.
      if ((dirty and 0x93) == 146 && composer.D()) {
         composer.S()
         return
      }
      /* process data */
      when(tag) {
         // Category tags map to CategoryAction tags 0→2, 1→0 and 2→1. Each branch nests one
         // composer.Y/composer.q(false) pair inside another.
         0 -> {
            val category = categories[index] as Category
            composer.Y(-1763498369)
            val name = category.name
            composer.Y(220208116)
            val callback = onCategoryClick as (Any?, Any?, Any?) -> Unit
            val inputsChanged = composer.g(callback) or composer.g(category)
            var action = composer.N()
            if (inputsChanged || action === L.m_2.a) {
               action = CategoryAction(callback, category, 2)
               composer.i0(action)
            }
            composer.q(false)
            ButtonComposable(name, null, action as () -> Unit, composer, 0, 2)
            composer.q(false)
         }
         1 -> {
            val category = categories[index] as Category
            composer.Y(-1763929951)
            val name = category.name
            composer.Y(220194194)
            val callback = onCategoryClick as (Any?, Any?, Any?) -> Unit
            val inputsChanged = composer.g(callback) or composer.g(category)
            var action = composer.N()
            if (inputsChanged || action === L.m_2.a) {
               action = CategoryAction(callback, category, 0)
               composer.i0(action)
            }
            composer.q(false)
            ButtonComposable(name, null, action as () -> Unit, composer, 0, 2)
            composer.q(false)
         }
         2 -> {
            val category = categories[index] as Category
            composer.Y(-1763716702)
            val name = category.name
            composer.Y(220201073)
            val callback = onCategoryClick as (Any?, Any?, Any?) -> Unit
            val inputsChanged = composer.g(callback) or composer.g(category)
            var action = composer.N()
            if (inputsChanged || action === L.m_2.a) {
               action = CategoryAction(callback, category, 1)
               composer.i0(action)
            }
            composer.q(false)
            ButtonComposable(name, null, action as () -> Unit, composer, 0, 2)
            composer.q(false)
         }
         else -> {
            // Every tag above 2 or below 0 treats the list as vod items; a Category here would
            // throw ClassCastException.
            val channel = categories[index] as vod
            composer.Y(-436239906)
            val title = channel.name
            val width = 104f
            composer.Y(124476441)
            // Here onCategoryClick is cast to a one-argument function, unlike the three-argument
            // form in the category branches.
            val callback = onCategoryClick as (Any?) -> Unit
            val inputsChanged = composer.g(callback) or composer.g(channel)
            var action = composer.N()
            if (inputsChanged || action === L.m_2.a) {
               action = LoadEpisodesCont(callback, 2, channel)
               composer.i0(action)
            }
            composer.q(false)
            posterCard(title, channel.image, width, 0.0f, action as () -> Unit, composer, 384)
            composer.q(false)
         }
      }
   }
}
