/*
 * Builds the player's modal pickers as Compose dialogs: the track/delay/version menu, a source
 * list, a version list and a season-aware episode list. Each picker wraps its rows in dialogFrame,
 * which routes back presses and outside taps separately and moves focus to one FocusRequester.
 * Each picker attaches that requester to its first row. Navigation inside a dialog is held in
 * remembered state, such as the open sub-page or the season-list flag. That state is also the
 * frame's reset key, so every change of view refocuses the new first row. All rows are drawn by
 * focusableBox, which highlights the row that has focus.
 */
package app.player.ui3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.VersionInfo
import java.util.Locale

// Track / source / version / episode pickers, as Compose dialogs.
object PlayerMenus {

// Delay steps, in ms.
@JvmField
val delayOptions: List<Pair<String, Long>> = listOf(
    "\u22122.0s" to -2_000L, "\u22121.5s" to -1_500L, "\u22121.0s" to -1_000L,
    "\u22120.5s" to -500L, "Off" to 0L, "+0.5s" to 500L, "+1.0s" to 1_000L,
    "+1.5s" to 1_500L, "+2.0s" to 2_000L,
)

/**
 * Zero gets the word Off; positive values get an explicit plus, and negatives take their minus
 * from the formatter, e.g. 1500 gives "+1.5s" and -500 gives "-0.5s".
 */
fun formatDelay(ms: Long): String =
    if (ms == 0L) "Off" else (if (ms > 0) "+" else "") + "%.1fs".format(ms / 1000.0)

/**
 * onClose handles dismiss requests such as outside taps, while onBack gets the back key, so a
 * caller can step back inside the dialog instead of closing it; the platform default width is
 * turned off so the content decides the width.
 */
@Composable
fun dialogFrame(onClose: () -> Unit, onBack: () -> Unit, firstFocus: FocusRequester, resetKey: Any?, body: @Composable () -> Unit) =
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        BackHandler(onBack = onBack)
        // Re-focus the first row whenever the shown page changes.
        LaunchedEffect(resetKey) { firstFocus.requestFocus() }
        Column(Modifier.padding(24.dp)) { body() }
    }

@Composable
fun trackSelectionDialog(
    audio: List<Pair<String, Boolean>>,
    text: List<Pair<String, Boolean>>,
    subScale: Int,
    subDelayMs: Long,
    audioDelayMs: Long,
    onPickAudio: (Int) -> Unit,
    onPickText: (Int) -> Unit,
    onTextOff: () -> Unit,
    onSubScale: (Int) -> Unit,
    onSubDelay: (Long) -> Unit,
    onAudioDelay: (Long) -> Unit,
    onClose: () -> Unit,
    versions: List<VersionInfo>,
    versionId: Long,
    onPickVersion: (VersionInfo) -> Unit,
) {
    // Open sub-page, null for the main page.
    var page by remember { mutableStateOf<String?>(null) }
    // One requester is shared by the main page and the sub-pages, because only one of them is
    // composed at a time.
    val focus = remember { FocusRequester() }
    // The version group is shown only when there is a real choice, meaning two or more versions.
    val hasVersions = versions.size > 1
    // Falls back to the first version when versionId matches none, so one row is still bold; it is
    // null only for an empty list.
    val resolvedVersionId = (versions.firstOrNull { it.id == versionId } ?: versions.firstOrNull())?.id
    // The lambda reads page through its state at call time, so the remembered instance stays
    // current while it is rebuilt only when onClose changes.
    val onBack = remember(onClose) { { if (page != null) page = null else onClose() } }
    // Passing page as the reset key refocuses the first row each time a sub-page opens or closes.
    dialogFrame(onClose, onBack, focus, page) {
        when (page) {
            "subDelay" -> choiceDialog("Subtitle delay", delayOptions, subDelayMs, focus) { onSubDelay(it); page = null }
            "audioDelay" -> choiceDialog("Audio delay", delayOptions, audioDelayMs, focus) { onAudioDelay(it); page = null }
            else -> Column {
                // The subtitle delay row is the first row on the main page, so it takes the focus
                // requester.
                labeledValueRow("Subtitle delay", formatDelay(subDelayMs), focus) { page = "subDelay" }
                labeledValueRow("Audio delay", formatDelay(audioDelayMs)) { page = "audioDelay" }
                if (hasVersions) {
                    groupLabel("Version")
                    versions.forEach { version ->
                        selectableOption(version.toString(), version.id == resolvedVersionId) { onPickVersion(version) }
                    }
                }
                groupLabel("Audio")
                // The index of the pair, not its label, is passed back, so callers must keep the
                // same order as the list they supplied.
                audio.forEachIndexed { index, (label, selected) ->
                    selectableOption(label, selected) { onPickAudio(index) }
                }
                groupLabel("Subtitles")
                // The Off row has no selected state; it only calls onTextOff.
                actionRow("Off", onTextOff)
                text.forEachIndexed { index, (label, selected) ->
                    selectableOption(label, selected) { onPickText(index) }
                }
            }
        }
    }
}

@Composable
fun sourcePicker(sources: List<Pair<String, Long>>, selectedId: Long, onPick: (Long) -> Unit, onClose: () -> Unit) {
    val focus = remember { FocusRequester() }
    // With Unit as the key, focus is requested once when the dialog first appears, and the back
    // key simply closes it.
    dialogFrame(onClose, onClose, focus, Unit) {
        Column {
            sources.forEachIndexed { index, (label, id) ->
                selectableOption(label, id == selectedId, if (index == 0) focus else null) { onPick(id) }
            }
        }
    }
}

@Composable
fun versionPicker(versions: List<VersionInfo>, selectedId: Long, onPick: (VersionInfo) -> Unit, onClose: () -> Unit) {
    val focus = remember { FocusRequester() }
    // Uses the same fallback to the first version as the track menu when selectedId is not in the
    // list.
    val resolvedId = (versions.firstOrNull { it.id == selectedId } ?: versions.firstOrNull())?.id
    dialogFrame(onClose, onClose, focus, Unit) {
        Column {
            versions.forEachIndexed { index, version ->
                selectableOption(version.toString(), version.id == resolvedId, if (index == 0) focus else null) { onPick(version) }
            }
        }
    }
}

@Composable
fun episodePicker(episodes: List<MediaRef>, current: String, onPick: (MediaRef) -> Unit, onClose: () -> Unit) {
    // Seasons keep the order in which they first appear in episodes, with duplicates removed.
    val seasons = remember(episodes) { episodes.map { it.season }.distinct() }
    // Starts on the current episode's season, otherwise the first season, otherwise 0 when the
    // list is empty; it is only the initial value, because the remembered state ignores later
    // changes.
    val initialSeason = episodes.firstOrNull { it.key == current }?.season ?: seasons.firstOrNull() ?: 0
    var season by remember { mutableStateOf(initialSeason) }
    var showSeasons by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    // Back first leaves the season list and returns to the episodes, and closes the dialog only
    // from the episode list.
    val onBack = remember(onClose) { { if (showSeasons) showSeasons = false else onClose() } }
    // The key pairs the view flag with the season, so both switching views and changing season
    // refocus the top row.
    dialogFrame(onClose, onBack, focus, showSeasons to season) {
        Column {
            if (showSeasons) {
                seasons.forEachIndexed { index, s ->
                    selectableOption(s.toString(), s == season, if (index == 0) focus else null) {
                        season = s
                        showSeasons = false
                    }
                }
            } else {
                val multiSeason = seasons.size > 1
                // With several seasons the Season row comes first and takes focus; otherwise the
                // first episode takes it.
                if (multiSeason) labeledValueRow("Season", season.toString(), focus) { showSeasons = true }
                episodes.filter { it.season == season }.forEachIndexed { index, ep ->
                    episodeItem(ep, ep.key == current, if (index == 0 && !multiSeason) focus else null) { onPick(ep) }
                }
            }
        }
    }
}

// --- shared composables ---

/** Titled list of options; the first row takes [firstFocus]. */
@Composable
fun <T : Number> choiceDialog(
    title: String,
    opts: List<Pair<String, T>>,
    current: T?,
    firstFocus: FocusRequester,
    onPick: (T) -> Unit,
) = Column {
    // Passing true adds the dimmed line under the title.
    sectionHeader(title, true)
    // The row whose value equals current is bold, so no row is bold when current is null or not
    // among the values.
    opts.forEachIndexed { i, (label, value) ->
        selectableOption(label, value == current, if (i == 0) firstFocus else null) { onPick(value) }
    }
}

@Composable
fun selectableOption(label: String, selected: Boolean, focus: FocusRequester? = null, onClick: () -> Unit) =
    focusableBox(focus, onClick) {
        Text(label, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
    }

@Composable
fun actionRow(label: String, onClick: () -> Unit) = focusableBox(null, onClick) { Text(label) }

/** Full-width clickable row that highlights while focused. */
@Composable
fun focusableBox(focus: FocusRequester?, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val focusedColor = MaterialTheme.colorScheme.secondary
    // The focus requester is attached before the clip and click modifiers so that it targets this
    // row's focusable node.
    val base = Modifier.fillMaxWidth().padding(vertical = 3.dp)
    Row(
        (if (focus != null) base.focusRequester(focus) else base)
            .clip(RoundedCornerShape(12.dp))
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .background(if (!focused) Color(0xFF1B2F49) else focusedColor, RectangleShape)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
fun labeledValueRow(label: String, value: String, focus: FocusRequester? = null, onClick: () -> Unit) = focusableBox(focus, onClick) { Text("$label $value") }

@Composable
fun trackItem(title: String, subLine: String, captionColor: Color, selected: Boolean, focus: FocusRequester?, onClick: () -> Unit) =
    focusableBox(focus, onClick) {
        // weight(1f) lets the text column take the remaining row width.
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
            Text(subLine, color = captionColor)
        }
    }

@Composable
fun episodeItem(ep: MediaRef, selected: Boolean, focus: FocusRequester?, onClick: () -> Unit) {
    // The label is a string resource formatted with the episode number.
    val episodeLabel = stringResource(2131558458, ep.episode.toString())
    // Titles may end in " · S<season>E<episode>"; keep only the part after the last separator.
    val code = " \u00b7 S${ep.season}E${ep.episode}"
    // For example, season 1, episode 1 and the title "Show · Pilot · S1E1" give the code " ·
    // S1E1", removing it leaves "Show · Pilot", and the part after the last separator is "Pilot";
    // a title without the code is kept whole.
    val title = (if (ep.title.endsWith(code)) ep.title.removeSuffix(code).substringAfterLast(" \u00b7 ") else ep.title).trim()
    // The second line is dropped when it would be empty or repeat the label.
    val subtitle = if (title.isBlank() || title == episodeLabel) null else title
    focusableBox(focus, onClick) {
        Column {
            Text(episodeLabel, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
            if (subtitle != null) Text(subtitle, color = Color.White.copy(alpha = 0.6f))
        }
    }
}

@Composable
fun sectionHeader(title: String, reset: Boolean = false) {
    Text(
        title,
        modifier = Modifier.padding(start = 4.dp),
        color = Color.White,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium,
    )
    // The extra dimmed line comes from a string resource.
    if (reset) {
        Text(
            stringResource(2131559163),
            modifier = Modifier.padding(start = 4.dp, top = 2.dp, bottom = 12.dp),
            color = Color.White.copy(alpha = 0.55f),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

@Composable
fun groupLabel(t: String) = Text(
    t.uppercase(Locale.ROOT),
    modifier = Modifier.padding(start = 4.dp, top = 16.dp, bottom = 8.dp),
    color = MaterialTheme.colorScheme.primary,
    fontWeight = FontWeight.SemiBold,
    style = MaterialTheme.typography.labelMedium,
)

@Composable
fun captionText(text: String) = Text(
    text,
    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
    color = Color.White.copy(alpha = 0.6f),
    style = MaterialTheme.typography.bodySmall,
)
}
