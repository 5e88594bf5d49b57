/*
 * Shows a full-screen programme guide for one stream, grouped into day sections, where past
 * programmes can be replayed and upcoming ones offer remind or record actions. replayDialog loads
 * the programme list through client.loadEpg and builds a flat list of header and programme rows
 * from it. Once data arrives, it scrolls to the current programme and focuses that row. Each
 * programme row is drawn by statusIndicator from flags that replayDialog computes. Picking an
 * upcoming programme stores it in selectedState, which opens an action dialog, and choosing an
 * action or cancelling clears it again.
 */
package app.ui3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository
import common.EmptyMessage
import common.LoadingIndicator
import common.ReplayIcon
import common.focusHighlight
import icons.LiveIcon
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the shared date formatters and the composables that make up the replay screen.
 */
object ReplayUi {

    /**
     * Used only to spot where consecutive programmes cross into a new day; SimpleDateFormat uses
     * the default time zone, so days split at local midnight.
     */
    val dayKeyFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * Produces section labels with the localized full weekday name followed by the dotted day,
     * month and year.
     */
    val headerDateFormat = SimpleDateFormat("EEEE dd.MM.yyyy", Locale.getDefault())

    /**
     * A full-width text row used for choices inside the action dialog; the outer 2dp padding sits
     * outside the highlight and click area, while the trailing padding enlarges the clickable area
     * itself.
     */
    @Composable
    fun actionButton(label: String, onClick: () -> Unit) {
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
                .focusHighlight(10)
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 14.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * A catchupDays of zero or less means catch-up has no age limit. Passing null for both
     * onRemind and onRecord leaves future programmes with no click action.
     */
    @Composable
    fun replayDialog(
        client: XtreamCatalogRepository,
        streamId: Long,
        title: String,
        subtitle: String?,
        catchupAvailable: Boolean,
        catchupDays: Int,
        // Background opacity in percent, clamped to 10..100.
        progressPercent: Int = 70,
        onReplay: (Programme) -> Unit,
        onClose: () -> Unit,
        modifier: Modifier = Modifier,
        onRemind: ((Programme) -> Unit)?,
        onRecord: ((Programme) -> Unit)?,
    ) {
        // Handles system back dispatch while this screen is composed.
        BackHandler { onClose() }

        // Non-null only while the action dialog for that programme is open.
        val selectedState = remember { mutableStateOf<Programme?>(null) }
        // Keyed on streamId so switching streams drops back to null, the loading state, until the
        // new list lands; an empty list instead means loading finished with no programmes.
        val programmesState = remember(streamId) { mutableStateOf<List<Programme>?>(null) }
        val focusRequester = remember { FocusRequester() }

        // Restarts when streamId changes, cancelling any fetch still running for the previous
        // stream.
        LaunchedEffect(streamId) {
            programmesState.value = client.loadEpg(streamId, catchupAvailable)
        }

        // Read once per composition, so every row in a pass is classified against the same
        // instant; no timer is shown here, so the flags refresh only when something recomposes.
        val now = AppSettings2.now()

        // Flat list of day headers followed by that day's programmes.
        val dayRows = remember(programmesState.value) {
            // orEmpty turns the loading state into an empty row list.
            val source = programmesState.value.orEmpty()
            val result = ArrayList<ReplayRow>(source.size + 8)
            var lastDayKey = ""
            for (programme in source) {
                val dayKey = dayKeyFormat.format(Date(programme.startMs))
                // Grouping compares only with the previous programme, so input in start order
                // gives one header per day. For example, programmes at 23:30 and 00:15 local time
                // get a new header before the second one.
                if (dayKey != lastDayKey) {
                    // The label comes from the same start time, so it names the local day of that
                    // section's first programme.
                    result.add(ReplayRow.Section(headerDateFormat.format(Date(programme.startMs))))
                    lastDayKey = dayKey
                }
                // Programme rows sit after their headers, so indexes into this list count the
                // headers too.
                result.add(ReplayRow.ProgrammeItem(programme))
            }
            result
        }

        // Last programme that has already started, or the top of the list.
        val currentIndex = remember(dayRows) {
            // indexOfLast gives -1 when nothing has started yet or the list is empty, and that is
            // raised to 1, the first programme row after the leading section header. The index
            // counts section rows too, so it lines up with the LazyColumn
            // item index. Example: rows [Section, A(started), B(started), C(future)] give 2.
            dayRows.indexOfLast { it is ReplayRow.ProgrammeItem && it.programme.startMs <= now }
                .coerceAtLeast(1)
        }

        val listState = rememberLazyListState()

        // Runs when the loaded list changes. dayRows and currentIndex were rebuilt in the same
        // composition, so they already match the new data.
        LaunchedEffect(programmesState.value) {
            // With no rows, no row carries focusRequester, and requesting focus would have no
            // target.
            if (dayRows.isNotEmpty()) {
                // Scrolling first makes the lazy list compose the target row, so its
                // focusRequester is attached before focus is requested.
                listState.scrollToItem(currentIndex)
                focusRequester.requestFocus()
            }
        }

        // The alpha comes from progressPercent after clamping, so 70 gives 0.7 and 5 is raised to
        // 10, giving 0.1.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF0F1B2D).copy(alpha = progressPercent.coerceIn(10, 100) / 100f))
                .onPreviewKeyEvent { event ->
                    if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                        // Preview handlers see key events before focused children, so a Back
                        // key-up closes the screen whichever row has focus.
                        onClose()
                        // Returning true consumes the event; every other key returns false and
                        // passes on to the focused row.
                        true
                    } else {
                        // Passing other keys on keeps focus navigation through the list working.
                        false
                    }
                },
        ) {
            // A fixed-width side panel; the list gets the remaining width.
            Column(
                modifier = Modifier
                    .width(300.dp)
                    .fillMaxHeight()
                    .padding(28.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ChannelArtwork(
                    subtitle,
                    title,
                    Modifier
                        .size(180.dp)
                        .clip(RoundedCornerShape(16.dp)),
                )
                Spacer(Modifier.height(20.dp))
                // With a positive catchupDays the badge uses a formatted resource string with the
                // day count; otherwise it shows a plain label.
                if (catchupAvailable) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = ReplayIcon,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = MaterialTheme.colorScheme.secondary,
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = if (catchupDays > 0) stringResource(2131558557, catchupDays) else "Catch-up",
                            color = MaterialTheme.colorScheme.secondary,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                }
                Text(
                    text = stringResource(2131558558),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall,
                )
            }

            // Copied to a local val so the dialog lambdas capture a stable non-null programme.
            val selected = selectedState.value
            if (selected != null) {
                // The actions sit in the text slot and confirmButton is empty; tapping outside or
                // pressing cancel clears the selection to close the dialog.
                AlertDialog(
                    onDismissRequest = { selectedState.value = null },
                    confirmButton = {},
                    dismissButton = {
                        TextButton(onClick = { selectedState.value = null }) {
                            Text(stringResource(android.R.string.cancel))
                        }
                    },
                    title = { Text(selected.title) },
                    text = {
                        Column {
                            // Each action runs its callback, then clears the selection so the
                            // dialog closes. A row only opens this dialog when at least one
                            // callback is present.
                            if (onRemind != null) {
                                actionButton(label = "Remind", onClick = {
                                    onRemind(selected)
                                    selectedState.value = null
                                })
                            }
                            if (onRecord != null) {
                                actionButton(label = "Record", onClick = {
                                    onRecord(selected)
                                    selectedState.value = null
                                })
                            }
                        }
                    },
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(top = 20.dp, end = 24.dp, bottom = 20.dp),
            ) {
                // Three states: null while loading, a list of rows, or loaded but empty.
                if (programmesState.value == null) {
                    LoadingIndicator()
                } else if (dayRows.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                    ) {
                        // The index matches the dayRows index, so only the row at currentIndex
                        // gets the focusRequester.
                        itemsIndexed(dayRows) { index, row ->
                            when (row) {
                                is ReplayRow.Section -> {
                                    Text(
                                        text = row.label,
                                        modifier = Modifier.padding(vertical = 8.dp),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                }
                                is ReplayRow.ProgrammeItem -> {
                                    val programme = row.programme
                                    // Start is inclusive and end exclusive, so a programme ending
                                    // exactly now is no longer live.
                                    val isNow = programme.startMs <= now && now < programme.endMs
                                    // A replayable programme has ended and started within the
                                    // window. For example, catchupDays 3 allows 259,200,000 ms, so
                                    // one that started 80 hours ago (288,000,000 ms) is excluded.
                                    val canReplay = catchupAvailable && programme.endMs <= now &&
                                        (catchupDays <= 0 || now - programme.startMs <= catchupDays * 86_400_000L)
                                    // The three flags cannot overlap: replay needs an ended
                                    // programme, now needs one that is running, and upcoming needs
                                    // one that has not started.
                                    val upcoming = programme.startMs > now && (onRemind != null || onRecord != null)
                                    statusIndicator(
                                        programme = programme,
                                        replay = canReplay,
                                        now = isNow,
                                        remind = upcoming,
                                        focusRequester = if (index == currentIndex) focusRequester else null,
                                        onClick = {
                                            if (canReplay) {
                                                // Clicks on live rows, or on past rows outside the
                                                // catch-up window, match neither branch and do
                                                // nothing.
                                                onReplay(programme)
                                            } else if (upcoming) {
                                                // Opens the action dialog for this programme.
                                                selectedState.value = programme
                                            }
                                        },
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Shown once loading finished with no programmes.
                    EmptyMessage(stringResource(2131558559))
                }
            }
        }
    }

    /**
     * Draws one programme row. The leading icon follows the first true flag in the order replay,
     * now, remind. With no flag, a 26dp spacer, equal to the 16dp icon plus its 10dp gap, keeps
     * titles aligned.
     */
    @Composable
    fun statusIndicator(
        programme: Programme,
        replay: Boolean,
        now: Boolean,
        remind: Boolean,
        focusRequester: FocusRequester?,
        onClick: () -> Unit,
    ) {
        val base = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
        // focusRequester is attached before the highlight and click handling, and only on the row
        // chosen as current.
        Row(
            modifier = (if (focusRequester != null) base.focusRequester(focusRequester) else base)
                .focusHighlight(10)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (replay) {
                Icon(
                    imageVector = ReplayIcon,
                    contentDescription = "Replay",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.secondary,
                )
                Spacer(Modifier.width(10.dp))
            } else if (now) {
                Icon(
                    imageVector = LiveIcon,
                    contentDescription = "Now",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.width(10.dp))
            } else if (remind) {
                Icon(
                    imageVector = Icons.Filled.Notifications,
                    contentDescription = "Remind or record",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.width(10.dp))
            } else {
                // Matches the icon-plus-gap width of the other branches.
                Spacer(Modifier.width(26.dp))
            }
            // The title wraps to at most two lines with an ellipsis and turns semi-bold for the
            // live programme.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = programme.title,
                    color = Color.White,
                    fontWeight = if (now) FontWeight.SemiBold else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall,
                )
                // Shows start and end times joined by an en dash, both formatted through
                // ReplayTimeFormat.
                Text(
                    text = ReplayTimeFormat.format(programme.startMs) + " \u2013 " +
                        ReplayTimeFormat.format(programme.endMs),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
