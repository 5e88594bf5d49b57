/*
 * Opens a two-choice dialog titled with the clicked poster's name. The choice goes to a
 * ChoiceDialogClickListener together with every field this class holds.
 */
package app.ui

import B4.Consumer
import S4.AppScope
import android.app.AlertDialog
import android.content.Context
import com.ixtato.player.data.XtreamCatalogRepository

class PosterItemMenuAction(
	val context: Context,
	val owner: AppScope,
	val settings: String,
	val poster: Int,
	val settingsStore: Boolean,
	val contentList: Array<BrowseScreen>,
	val catalogRepo: XtreamCatalogRepository,
) : Consumer {
	override fun invoke(it: Any?): Any {
		// The argument must be a PosterItem. The order of the two strings fixes whether the
		// listener receives index 0 or 1.
		AlertDialog
			.Builder(context)
			.setTitle((it as PosterItem).name)
			.setItems(
				arrayOf(
					context.getString(2131558639),
					context.getString(2131559032),
				) as Array<out CharSequence?>,
				ChoiceDialogClickListener(it, owner, context, settings, poster, settingsStore, contentList, catalogRepo),
			).show()
		return Unit
	}
}
