/*
 * Draws a headed list of versions as selectable rows. It marks the row whose id equals currentId
 * and gives focusRequester to the row whose id equals focusedTrackId. Each row's action is
 * remembered per action and track, so the row keeps the same action object across recompositions
 * until either one changes.
 */
package app.player.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixtato.player.R
import com.ixtato.player.data.VersionInfo
import tracks.trackLabel

@Composable
private fun ColumnScope.TrackListSection(
    tracks: List<VersionInfo>,
    currentId: Long,
    focusedTrackId: Long?,
    action: (VersionInfo) -> Unit,
    focusRequester: FocusRequester,
) {
    sectionHeader(stringResource(R.string.nav_videos))
    Spacer(modifier = Modifier.padding(8.dp))
    // A null focusedTrackId leaves every row without focus.
    tracks.forEach { track ->
        selectableOption(
            title = trackLabel(track, tracks),
            selected = track.id == currentId,
            focusRequester = if (focusedTrackId != null && track.id == focusedTrackId) focusRequester else null,
            action = remember(action, track) {
                DataCallbackAction(action, track, 1)
            },
        )
    }
}
