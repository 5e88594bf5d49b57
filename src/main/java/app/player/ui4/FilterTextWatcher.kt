/*
 * Narrows a channel list as the search text changes: each edit stores the matching subset in a
 * shared reference and tells the adapter to redraw.
 */
package app.player.ui4

import android.text.Editable
import android.text.TextWatcher
import app.controls.ChannelPickerAdapter
import com.ixtato.player.core.net.LiveStream
import kotlin.jvm.internal.Ref

class FilterTextWatcher(
    val resultsRef: Ref.ObjectRef<List<LiveStream>>,
    val source: List<LiveStream>,
    val onResultsChanged: ChannelPickerAdapter
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString()?.trim()?.lowercase() ?: ""
        // Trimmed, lowercased substring match, e.g. "  news " keeps "World News"; blank text
        // restores the full list.
        resultsRef.element = if (query.isEmpty()) source else source.filter { it.name.lowercase().contains(query) }
        onResultsChanged.notifyDataSetChanged()
    }
    override fun beforeTextChanged(s: kotlin.CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: kotlin.CharSequence?, start: Int, before: Int, count: Int) {}
}
