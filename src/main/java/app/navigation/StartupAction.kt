/*
 * Bundles several unrelated actions into one no-argument function object, and stateIndex chooses
 * which one runs. Each constructor stores its arguments in the same six untyped fields and sets
 * the index. invoke then casts those fields back to the types that the chosen branch expects, so
 * what a field means depends entirely on which constructor built the object. The branches launch a
 * loader coroutine, queue downloads, start playback, toggle a recording and save network share
 * settings. An argument of the wrong type only shows up as a ClassCastException when invoke runs.
 */
package app.navigation

import app.support.AppHelpers
import app.util.PlayerUtils
import app.account.SaveSettingsTask
import app.account.SettingsView
import com.ixtato.player.R
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.ApiClient2
import com.ixtato.player.data.AvailableVersion
import com.ixtato.player.playback.RecordingService
import android.content.Context
import android.content.Intent
import android.widget.EditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Several actions sharing one class; [stateIndex] picks the one that runs. */
class StartupAction : () -> Unit {
    /**
     * Selects branch 0, which needs the scope, the flag and the inputs for launching
     * StartupLoader.
     */
    constructor(scope: CoroutineScope, state: MutableState<Boolean>, context: Context, profileStore: AvailableVersion, liveState: MutableState<Any?>, fields: MutableState<Any?>) {
        stateIndex = 0
        this.scope = scope
        this.state = state
        this.context = context
        this.profileStore = profileStore
        this.liveState = liveState
        this.fields = fields
    }

    /**
     * Selects the else branch through index 5. In invoke, context becomes the share, liveState the
     * host, fields the path, profileStore the user and state the password, which is a different
     * order from the parameters here.
     */
    constructor(scope: SettingsView, state: EditText, liveState: EditText, fields: EditText, context: EditText, profileStore: EditText) {
        stateIndex = 5
        this.scope = scope
        this.state = state
        this.liveState = liveState
        this.fields = fields
        this.context = context
        this.profileStore = profileStore
    }

    /**
     * Selects branch 4, the recording toggle. scope is the stream URL, liveState an optional
     * title, fields an optional item that supplies the icon, profileStore a counter and state the
     * recording flag.
     */
    constructor(context: Context, scope: String, liveState: String, fields: StreamItem?, profileStore: MutableIntState, state: MutableState<Boolean>) {
        stateIndex = 4
        this.context = context
        this.scope = scope
        this.liveState = liveState
        this.fields = fields
        this.profileStore = profileStore
        this.state = state
    }

    /**
     * Used for branches 1 to 3, where the caller passes the index itself. Each field must have
     * whatever type the chosen branch casts it to.
     */
    constructor(scope: Any?, liveState: Any?, fields: Any?, context: String, profileStore: Any?, state: MutableState<Boolean>, stateIndex: Int) {
        this.stateIndex = stateIndex
        this.scope = scope
        this.liveState = liveState
        this.fields = fields
        this.context = context
        this.profileStore = profileStore
        this.state = state
    }

    /**
     * The casts to generic states, lists and maps are unchecked at run time, so a wrong element
     * type fails later, where the value is used, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (stateIndex) {
            0 -> {
                (state as MutableState<Boolean>).apply {
                    value = true
                    (scope as CoroutineScope).launch(
                        block = StartupLoader(
                            context as Context,
                            profileStore as AvailableVersion,
                            liveState as MutableState<Any?>,
                            fields as MutableState<Any?>,
                            this,
                            null
                        )
                    )
                }
            }
            // A non-empty scope list only raises the flag and queues nothing. The items in
            // liveState are enqueued only when that list is empty.
            1 -> {
                (scope as List<*>).let { targets ->
                    if (!targets.isEmpty()) {
                        (state as MutableState<Boolean>).value = true
                    } else {
                        val refs = liveState as List<StreamItem>
                        // Versions are looked up by item key, so an item missing from the map is
                        // enqueued with a null version.
                        val versions = profileStore as Map<String, String>
                        refs.forEach { ref ->
                            DownloadManager.enqueueEpisode(fields as ApiClient2, ref, context as String, versions[ref.key])
                        }
                    }
                }
            }
            2 -> {
                // A null scope means this one item is enqueued directly. Any other scope value
                // only raises the flag.
                if (scope == null) {
                    DownloadManager.enqueueEpisode(
                        client = liveState as ApiClient2,
                        ref = fields as StreamItem,
                        source = context as String,
                        version = profileStore as String
                    )
                } else {
                    (state as MutableState<Boolean>).value = true
                }
            }
            // profileStore must be a function from item to client, such as SourceClientResolver,
            // and scope must be the item to start on within the list in liveState.
            3 -> {
                PlayerUtils.startPlayback(
                    refs = liveState as List<*>,
                    title = fields as String,
                    sourceName = context as String,
                    client = profileStore as (StreamItem) -> ApiClient2,
                    parentalChecked = state as MutableState<Boolean>,
                    selected = scope as StreamItem
                )
            }
            // The counter rises on every invocation, whether recording starts or stops; for
            // example, 2 becomes 3.
            4 -> {
                (profileStore as MutableIntState).let { counter ->
                    counter.intValue = counter.intValue + 1
                }
                // The flag is read first so the branch can act on it and then store its inverse.
                // true stops the service and stores false; false starts recording and stores true.
                val active = (state as MutableState<Boolean>).value
                val ctx = context as Context
                (state as MutableState<Boolean>).value = if (active) {
                    // The stop is delivered to RecordingService as an intent action through
                    // startService.
                    ctx.startService(Intent(ctx, RecordingService::class.java).setAction("com.ixtato.player.STOP_RECORDING"))
                    false
                } else {
                    // A null title falls back to the literal Recording, and a null item gives a
                    // null icon URL.
                    AppHelpers.startRecording(
                        context = ctx,
                        url = scope as String,
                        title = (liveState as String?) ?: "Recording",
                        iconUrl = (fields as StreamItem?)?.icon,
                        flags = 0
                    )
                    true
                }
            }
            else -> {
                (scope as SettingsView).apply {
                    // Inside apply, an unqualified context refers to the SettingsView receiver, so
                    // the action's own field has to be reached through this@StartupAction. copy
                    // replaces only these five values of smb.
                    smb = smb.copy(
                        share = (this@StartupAction.context as EditText).text.toString(),
                        host = (liveState as EditText).text.toString(),
                        path = (fields as EditText).text.toString(),
                        user = (profileStore as EditText).text.toString(),
                        pass = (state as EditText).text.toString()
                    )
                    // The save runs in the view's own scope, and the toast appears right after the
                    // launch without waiting for the save to finish.
                    viewScope.launch(block = SaveSettingsTask(this, null))
                    showToast(
                        message = context.getString(R.string.saved)
                    )
                }
            }
        }
    }

    /**
     * Set only by the constructors. Values 0 to 4 pick a branch, and every other value, including
     * the 5 set by the settings constructor, falls through to the settings save.
     */
    private var stateIndex: Int = 0
    /**
     * These fields hold different types in each branch and are public and mutable, so changing one
     * after construction changes what invoke does.
     */
    var scope: Any? = null
    var state: Any? = null
    var context: Any? = null
    var profileStore: Any? = null
    var liveState: Any? = null
    var fields: Any? = null
}
