package app.home

import android.content.Context
import app.ui.SectionLabel
import com.ixtato.player.R

/** Lazy list item that shows a section label chosen by [tag]. */
internal class ItemLabelContent(val context: Context, val tag: Int) : Function3<x.d_2, L.r_2, Int, Unit> {
   /**
    * Tags 0, 1 and 2 pick the favorites, active channels and bookmarks labels. Any other tag,
    * negative ones included, shows all channels.
    */
   override fun invoke(scope: x.d_2, composer: L.r_2, changed: Int) {
      // skip when the inputs are unchanged and the composer allows skipping
      if ((changed and 0x11) == 16 && composer.D()) {
         composer.S()
      } else {
         /* display text */
         when(tag) {
            0 -> SectionLabel(context.getString(R.string.browse_favorites), composer, 0)
            1 -> SectionLabel(context.getString(R.string.browse_active_channels), composer, 0)
            2 -> SectionLabel(context.getString(R.string.browse_bookmarks), composer, 0)
            else -> SectionLabel(context.getString(R.string.browse_all_channels), composer, 0)
         }
      }
   }
}
