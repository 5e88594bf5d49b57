/*
 * Handles profile and home-row actions by kind, casting the untyped fields per branch. Kind 0
 * shows a one-item dialog whose click goes to a kind 0 DialogClickListener. Kind 1 renames a home
 * row and saves the rows in the background. Other kinds route a menu key into state changes and
 * callbacks.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import androidx.compose.runtime.MutableState
import app.home.SaveCategoriesTask
import com.ixtato.player.data.HomeRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Consumer here is a file-private function type, so the class is callable as (Any?) -> Any.
 */
private typealias ActionCallback = () -> Any?
private typealias Consumer = (Any?) -> Any
private typealias MutableState2 = MutableState<Any?>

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
		owner: CoroutineScope,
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
			// The fields are passed on under other names: rowState becomes profiles, profileList
			// becomes name, and editorState becomes the input map.
			0 -> {
				val item = it as PosterItem
				AlertDialog
					.Builder(itemEditorState as Context)
					.setTitle(item.name)
					.setItems(
						arrayOf(itemEditorState.getString(2131558449)) as Array<out CharSequence?>,
						DialogClickListener(
							owner = owner as CoroutineScope,
							profiles = rowState as Array<BrowseScreen>,
							secondary = item,
							name = profileList as String,
							input = editorState as java.util.concurrent.ConcurrentHashMap<String, Pair<String?, PosterItem?>>,
							kind = 0,
						),
					).show()
			}

			1 -> {
				val title = it as String
				val rows = itemEditorState as MutableState2
				// Only the row whose id matches rowState gets the new title. The state takes the
				// whole new list, a copy of it is saved, and then editorState is set to null.
				val updatedRows =
					(rows.value as List<HomeRow>).map { row ->
						if (row.id == (rowState as HomeRow).id) row.withTitle(title) else row
					}
				rows.value = updatedRows
				(owner as CoroutineScope).launch { SaveCategoriesTask(profileList as String, ArrayList(updatedRows)).run() }
				(editorState as MutableState2).value = null
			}

			else -> {
				val key = it as String
				val state = rowState as MutableState2
				// Every key except SETTINGS sets the state to false, and SETTINGS alone sets it
				// true. An unrecognized key is also stored in editorState.
				when (key) {
					"__add_source__" -> {
						state.value = false
						(owner as ActionCallback).invoke()
					}

					"__add_profile__" -> {
						state.value = false
						(itemEditorState as ActionCallback).invoke()
					}

					"__profiles__" -> {
						state.value = false
						(profileList as MutableState2).value = true
					}

					"SETTINGS" -> {
						state.value = true
					}

					else -> {
						(editorState as MutableState2).value = key
						state.value = false
					}
				}
			}
		}
		return Unit
	}
}
