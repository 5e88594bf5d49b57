package app.ui

import B4.ActionCallback
import B4.Consumer
import B6.PlayerUtils
import L.MutableState2
import N4.CoroutineScope
import S4.AppScope
import android.app.AlertDialog
import android.content.Context
import com.ixtato.player.data.HomeRow
import o3.ButtonComposable

/**
 * The roles of the untyped fields depend on kind. The secondary constructor always builds kind 1.
 */
class ProfileActionHandler(
	val itemEditorState: Any,
	val owner: Any,
	val rowState: Any,
	val profileList: Any,
	val editorState: Any,
	val kind: Int,
) : Consumer {
	constructor(
		itemEditorState: MutableState2,
		rowState: HomeRow,
		owner: AppScope,
		profileList: String,
		editorState: MutableState2,
	) : this(
		itemEditorState = itemEditorState,
		owner = owner,
		rowState = rowState,
		profileList = profileList,
		editorState = editorState,
		kind = 1,
	)

	override fun invoke(it: Any?): Any {
		when (kind) {
			0 -> {
				val item = it as PosterItem
				AlertDialog
					.Builder(itemEditorState as Context)
					.setTitle(item.name)
					.setItems(
						arrayOf(itemEditorState.getString(2131558449)) as Array<out CharSequence?>,
						DialogClickListener(
							owner = owner as AppScope,
							profiles = rowState as Array<BrowseScreen>,
							secondary = item,
							name = profileList as String,
							input = editorState as java.util.concurrent.ConcurrentHashMap<ParentalLock, Unit>,
							kind = 0,
						),
					).show()
			}

			1 -> {
				val title = it as String
				val rows = itemEditorState as MutableState2
				// Only the row whose id matches gets the new title; the other rows pass through
				// unchanged.
				val updatedRows =
					(rows.value as List<HomeRow>).map { row ->
						if (row.id == (rowState as HomeRow).id) HomeRow.copyWithTitle(row, title) else row
					}
				ButtonComposable.updateRows(owner as CoroutineScope, rows, profileList as String, updatedRows)
				(editorState as MutableState2).value = null
			}

			else -> {
				val key = it as String
				val state = rowState as MutableState2
				// The special keys set the boolean state to false before acting. "SETTINGS" only
				// sets it true. Any other key is stored in editorState.
				when (key) {
					"__add_source__" -> {
						PlayerUtils.setBooleanState(state, false)
						(owner as ActionCallback).invoke()
					}

					"__add_profile__" -> {
						PlayerUtils.setBooleanState(state, false)
						(itemEditorState as ActionCallback).invoke()
					}

					"__profiles__" -> {
						PlayerUtils.setBooleanState(state, false)
						(profileList as MutableState2).value = true
					}

					"SETTINGS" -> {
						PlayerUtils.setBooleanState(state, true)
					}

					else -> {
						(editorState as MutableState2).value = key
						PlayerUtils.setBooleanState(state, false)
					}
				}
			}
		}
		return Unit
	}
}
