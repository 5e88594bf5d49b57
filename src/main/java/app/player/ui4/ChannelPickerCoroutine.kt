/*
 * Fetches the live channel list for the active profile off the main thread and, when it is not
 * empty, shows it in a dialog with a search box above a fixed-height list. The full list and a
 * shared reference to the currently shown subset are handed to a ChannelPickerAdapter, together
 * with the dialog and repository. The same reference goes to a FilterTextWatcher, which replaces
 * the subset on each edit. Views are built after withContext returns to the caller's context, so
 * the caller must run on the main thread.
 */
package app.player.ui4

import android.app.AlertDialog
import android.graphics.Color
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.controls.ChannelPickerAdapter
import com.ixtato.player.R
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ChannelListLoader
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showChannelPicker(owner: RecordingsView) {
    val api = AppSettings2.activeRepository()
    // Without an active repository nothing is fetched, and the user only gets a login toast.
    if (api == null) { owner.showToast(owner.context.getString(R.string.login_first)); return }

    // Any failure other than cancellation while fetching is treated as an empty list and ends in
    // the no-channels toast below.
    val source: List<LiveStream> = try {
        withContext(Dispatchers.IO) { ChannelListLoader(AppSettings2.catalogDao(), "", api.profile.id, null).load() }
    } catch (e: CancellationException) { throw e
    } catch (e: Throwable) { emptyList() }

    if (source.isEmpty()) { owner.showToast(owner.context.getString(R.string.no_channels)); return }

    val searchInput = EditText(owner.context).apply {
        hint = context.getString(R.string.search_label); setHintTextColor(0x80FFFFFF.toInt()); setTextColor(Color.WHITE); isSingleLine = true
    }
    val recycler = RecyclerView(owner.context).apply { layoutManager = LinearLayoutManager(context); setHasFixedSize(true) }

    val container = LinearLayout(owner.context).apply {
        orientation = LinearLayout.VERTICAL; setPadding(owner.dpToPx(16), owner.dpToPx(8), owner.dpToPx(16), 0)
        addView(searchInput, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(recycler, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, owner.dpToPx(360)).apply { topMargin = owner.dpToPx(8) })
    }

    val dialog = AlertDialog.Builder(owner.context)
        .setTitle(owner.context.getString(R.string.btn_watch)).setView(container)
        .setNegativeButton(owner.context.getString(R.string.btn_cancel), null)
        .create()

    // One reference, starting at the full list, is shared by the adapter and the watcher, so a
    // subset swapped in by the watcher reaches the adapter without building a new adapter.
    val resultsRef = Ref.ObjectRef<List<LiveStream>>().apply { element = source }
    val adapter = ChannelPickerAdapter(resultsRef, owner, dialog, api)
    recycler.adapter = adapter

    searchInput.addTextChangedListener(FilterTextWatcher(resultsRef, source, adapter))
    dialog.show()
}
