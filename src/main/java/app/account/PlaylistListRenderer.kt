/*
 * Reads the profile list, active id and enabled set once each, then rebuilds the playlist list
 * with one option row per profile. If the selected profile has sources, it also adds a header row
 * and one row per source to the details container. Short clicks on a profile go back, and long
 * clicks open ServerSettingsAction. Source rows hand their id and label to SaveValueAction.
 */
package app.account

import android.widget.LinearLayout
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.flow.first

/**
 * Renders the playlists list panel into [container], with the active
 * playlist + its source list in [detailsContainer].
 */
class PlaylistListRenderer(
    private val container: LinearLayout,
    private val fragment: SettingsView,
    private val header: android.widget.TextView,
    private val focusTarget: android.view.View,
    private val detailsHeader: android.widget.TextView,
    private val detailsContainer: LinearLayout
) {
    suspend fun run() {
        // Each flow gives only its first emission. A failure falls back to an empty list, a null
        // id or an empty set, so rendering still goes on.
        val playlists = runCatching { AppSettings2.profileRepository().profilesFlow.first() }.getOrDefault(emptyList())
        val activeId = runCatching { AppSettings2.profileRepository().activeIdFlow.first() }.getOrNull()
        val enabled = runCatching { AppSettings2.profileRepository().enabledFlow.first() }.getOrDefault(emptySet())

        container.removeAllViews()
        // When there are no profiles, only the message is added, the loop does nothing and the
        // details section is left as it is.
        if (playlists.isEmpty()) container.addView(fragment.createMessageView(fragment.context.getString(2131558824)))

        // The header and the active marker in the title are used only when there is more than one
        // profile.
        val multi = playlists.size > 1
        if (multi) {
            header.text = fragment.context.getString(2131559164)
            header.visibility = android.view.View.VISIBLE
        }

        playlists.forEach { playlist ->
            val isActive = playlist.id == activeId || (activeId == null && playlist == playlists.firstOrNull())
            val isChecked = isActive || playlist.id in enabled
            val sourceCount = playlist.sourcesOrEmpty.size

            add(
                fragment, container, fragment.createOptionRow(
                    title = buildString {
                        append(playlist.label)
                        if (isActive && multi) append("  ·  " + fragment.context.getString(2131558993))
                    },
                    subtitle = "${playlist.username} · ${playlist.host}" +
                            if (sourceCount > 0) " · ${fragment.context.getString(2131559212, sourceCount + 1)}" else "",
                    isChecked = isChecked,
                    onRowClick = { fragment.onBack() },
                    onRowLongClick = ServerSettingsAction(fragment, playlist, isChecked)
                )
            )
        }
        // Focus moves to the first focusable new row only if focusTarget held focus.
        if (focusTarget.isFocused) SettingsView.findFirstFocusable(container)?.requestFocus()

        // Uses the same fallback to the first profile as the active check above.
        val selected = playlists.firstOrNull { it.id == activeId } ?: playlists.firstOrNull()
        if (selected != null && selected.sourcesOrEmpty.isNotEmpty()) {
            detailsHeader.visibility = android.view.View.VISIBLE
            detailsContainer.visibility = android.view.View.VISIBLE

            val sources = buildList<Triple<String?, String, String>> {
                // A null id marks the header row. The trim removes spaces and dots at the ends, so
                // a blank username and host leave no stray " · ".
                add(Triple(null, selected.label, "${selected.username} · ${selected.host}".trim(' ', '·') + "  ·  " + fragment.context.getString(2131559213)))
                // Blank source labels become "Playlist". A source of kind "m3u" shows its URL, and
                // any other kind shows username · host.
                selected.sourcesOrEmpty.forEach { add(Triple(it.id, it.label.ifBlank { "Playlist" }, if (it.kind == "m3u") it.m3uUrl else "${it.username} · ${it.host}")) }
            }

            sources.forEach { (id, label, meta) ->
                val row = if (id == null) {
                    // Header row for the selected playlist itself
                    fragment.createOptionRow(
                        title = label, subtitle = meta, isChecked = false,
                        onRowClick = null,
                        onRowLongClick = {}
                    )
                } else {
                    // Click and long click build SaveValueAction with the same source id and
                    // label, differing only in the last argument, 0 or 1.
                    fragment.createOptionRow(
                        title = label,
                        subtitle = meta,
                        isChecked = false,
                        descriptionText = fragment.context.getString(2131558428),
                        onRowClick = SaveValueAction(fragment, selected, id, label, 0),
                        onRowLongClick = SaveValueAction(fragment, selected, id, label, 1)
                    )
                }
                add(fragment, detailsContainer, row)
            }
        }
    }

    private fun add(fragment: SettingsView, layout: LinearLayout, row: LinearLayout) {
        fragment.addRowWithDivider(layout, row)
    }
}
