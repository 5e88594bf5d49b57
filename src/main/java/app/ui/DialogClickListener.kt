/*
 * Handles a click in one of several dialogs, choosing the action by kind and casting the untyped
 * fields to what that branch expects. Kind 0 launches a NextItemSaveJob. Kind 1 saves a query and
 * then runs a callback. Kind 2 checks a parental PIN. Any other kind launches a device command.
 * Apart from the kind 1 constructor, callers pass the fields by name, so each caller must supply
 * the types its branch casts to.
 */
package app.ui

import app.account.SettingsView
import app.account.deviceCommandTask
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import app.player.ui2.ListAction
import app.player.ui2.SaveQueryJob
import app.ui3.Action
import com.ixtato.player.core.net.DeviceCard
import com.ixtato.player.data.SessionState
import com.ixtato.player.data.PinHasher
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DialogClickListener(
	val owner: Any,
	val profiles: Any,
	val secondary: Any,
	val name: Any,
	val input: Any,
	val kind: Int,
) : DialogInterface.OnClickListener {
	constructor(
		owner: CoroutineScope,
		profiles: ListAction,
		name: String,
		secondary: String,
		input: EditText,
	) : this(
		owner = owner,
		profiles = profiles,
		secondary = secondary,
		name = name,
		input = input,
		kind = 1,
	)

	override fun onClick(
		dialog: DialogInterface?,
		which: Int,
	) {
		when (kind) {
			0 -> {
				val deviceName = name as String
				val parentalLock =
					input as java.util.concurrent.ConcurrentHashMap<String, Pair<String?, PosterItem?>>
				val items = profiles as Array<BrowseScreen?>
				val item = secondary as PosterItem
				(owner as CoroutineScope).launch {
					NextItemSaveJob(items, item, deviceName, parentalLock).run()
				}
			}

			1 -> {
				val query = secondary as String
				val editText = input as EditText
				val mode = name as String
				// The callback (the live screen's reload) runs once the new name is stored, so the reload shows it.
				(owner as CoroutineScope).launch { SaveQueryJob(mode, query, editText).run(); (profiles as () -> Unit).invoke() }
			}

			// Kind 2 sets owner's flag before the check, so the flag reads true whether or not the
			// PIN matches.
			2 -> {
				(owner as Ref.BooleanRef).element = true
				val v = profiles as SettingsView
				val enteredPin = v.settings.getEffectiveParentalPin()
				val raw = (secondary as EditText).text.toString()
				// Only digits are kept, so an entry such as "12 34" is checked as "1234". This
				// local input hides the property, which is why the mismatch path writes
				// this.input.
				val input =
					buildString {
						for (c in raw) {
							if (c.isDigit()) {
								append(c)
							}
						}
					}
				// A match runs the name callback. A mismatch shows a toast and runs the input
				// callback instead.
				val action =
					if (PinHasher.verifyPin(enteredPin, input)) {
						name
					} else {
						val message = v.context.getString(2131558719)
						v.showToast(message)
						this.input
					}
				(action as () -> Unit).invoke()
			}

			else -> {
				// The action's key is sent as the command, launched in the scope of owner, which
				// here is the settings view.
				val direction = (input as Action).key
				val caster = owner as SettingsView
				val filter = name as DeviceCard
				val bar = secondary as SessionState
				val menu = profiles as LinearLayout
				caster.scope.launch(block = caster.deviceCommandTask(direction, filter, bar, menu))
			}
		}
	}
}
