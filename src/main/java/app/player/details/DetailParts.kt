/*
 * Compose building blocks of a film or series detail screen, plus two helpers that turn raw
 * catalog text into short labels for the meta row. The header draws a dimmed backdrop that moves
 * up by half of the page's scroll offset. The related row and the buttons each keep their own
 * remembered focus flag, which drives a border or a white fill. ActionButtons wraps DetailButton
 * and attaches a caller's FocusRequester to Play or Episodes so the screen can move focus there.
 */
package app.player.details

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixtato.player.R
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream

/**
 * A duration as "1h 52m" or "45m": "HH:MM:SS" or "MM:SS" text, or plain minutes. Blank or zero
 * durations give [fallbackMinutes] when it is above zero, else null.
 */
fun formatDuration(raw: String?, fallbackMinutes: Int): String? {
    // A null raw value becomes empty text, so it goes straight to the fallback.
    val text = raw?.trim().orEmpty()
    // A part that isn't a number becomes null, which rules out the H:M:S and M:S branches below;
    // "01:52:10" gives [1, 52, 10].
    val parts = text.split(':').map { it.toIntOrNull() }
    val minutes = when {
        text.isEmpty() -> fallbackMinutes
        // Hours and minutes count and seconds are dropped: "01:52:10" gives 1*60+52 = 112.
        parts.size == 3 && parts.all { it != null } -> parts[0]!! * 60 + parts[1]!!
        // Two parts are read as minutes and seconds, so "45:30" gives 45. Any other text keeps its
        // leading digits, so "95 min" gives 95.
        parts.size == 2 && parts.all { it != null } -> parts[0]!!
        else -> text.takeWhile { it.isDigit() }.toIntOrNull() ?: fallbackMinutes
    }.takeIf { it > 0 } ?: fallbackMinutes
    // This is reached only when both the parsed value and the fallback are zero or below.
    if (minutes <= 0) return null
    // 112 gives "1h 52m", 60 gives "1h 0m" and 45 gives "45m".
    return if (minutes >= 60) "${minutes / 60}h ${minutes % 60}m" else "${minutes}m"
}

/** The first three genres of a "Drama, Action / Crime" list, joined with " · "; null when none. */
fun formatGenre(raw: String?): String? =
    raw?.split(',', '/', '|')?.map { it.trim() }?.filter { it.isNotEmpty() }?.take(3)
        ?.takeIf { it.isNotEmpty() }?.joinToString(" · ")

/**
 * The backdrop behind the detail: [width] wide at the top end, faded to the left, moving up with
 * the page's scroll ([scrollOffset]); hidden while [visible] is false.
 */
@Composable
fun DetailHeader(backdropUrl: String, posterUrl: String, visible: Boolean, title: String, width: Dp, scrollOffset: () -> Int) {
    // Returning early keeps AsyncImage out of the composition entirely, so a hidden header loads
    // nothing.
    if (!visible) return
    // A blank backdrop falls back to the poster. If both are blank, nothing is drawn.
    val url = backdropUrl.ifBlank { posterUrl }
    if (url.isBlank()) return
    // The image is 16:9 (960.dp wide gives 540.dp tall). scrollOffset is read during composition
    // and halved with integer division, so a value of 401 gives y = -200.dp.
    Box(Modifier.fillMaxHeight()) {
        AsyncImage(
            model = url,
            contentDescription = title,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .width(width)
                .height(width * 9 / 16)
                .offset(y = (-scrollOffset() / 2).dp)
                .alpha(0.55f),
        )
    }
}

/** The title and, below it, the tagline. */
@Composable
fun TitleBlock(title: String, tagline: String, offsetX: Float, offsetY: Float) {
    // The float offsets are used directly as dp.
    Column(Modifier.offset(offsetX.dp, offsetY.dp)) {
        Text(title, color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (tagline.isNotBlank()) {
            // A blank tagline takes no line, so the block is one title of up to two lines.
            Text(tagline, color = Color(0xB3FFFFFF), fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** The meta row: rating, certification, year, duration, genre and quality, each shown when present. */
@Composable
fun MetaRow(rating: String?, certification: String?, year: String?, duration: String?, genre: String?, quality: String?, extra: String?) {
    // The rating and quality only need to be non-null, so a blank string still shows "★ " or an
    // empty chip. Certification and extra must be non-blank.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        if (rating != null) Text("★ $rating", color = Color(0xFFFFC107), fontSize = 15.sp)
        if (!certification.isNullOrBlank()) Chip(certification)
        // Year, duration and genre appear in that order. Each is skipped when null or blank.
        for (text in listOf(year, duration, genre)) {
            if (!text.isNullOrBlank()) Text(text, color = Color(0xDDFFFFFF), fontSize = 15.sp)
        }
        if (quality != null) Chip(quality)
        if (!extra.isNullOrBlank()) Text(extra, color = Color(0xDDFFFFFF), fontSize = 15.sp)
    }
}

@Composable
private fun Chip(text: String) {
    // An outlined text label, used for certification and quality.
    Text(
        text,
        color = Color.White,
        fontSize = 12.sp,
        modifier = Modifier.border(1.dp, Color(0x99FFFFFF), RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 1.dp),
    )
}

/** The director line; nothing when there is none. */
@Composable
fun DirectorLine(text: String?) {
    // Only null hides the line. A blank string still renders an empty Text.
    if (text == null) return
    Text(text, color = Color(0xB3FFFFFF), fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** The related films (or series) as a row of posters; a click hands the item on. */
@Composable
fun RelatedRow(items: List<Any>, onClick: (Any?) -> Unit) {
    // An empty list draws no heading either.
    if (items.isEmpty()) return
    Column(Modifier.padding(start = 48.dp, top = 8.dp)) {
        Text(stringResource(R.string.detail_related), color = Color.White, fontSize = 17.sp)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(top = 8.dp)) {
            // Each item must be a VodStream or a SeriesItem, or the cast fails. A series is
            // wrapped in a VodStream only for its poster and name, and onClick still receives the
            // original item.
            items(items) { item ->
                // A film of the film detail, or a series of the series detail.
                val stream = item as? VodStream ?: (item as SeriesItem).let { VodStream(streamId = it.seriesId, name = it.name, icon = it.cover) }
                // Each item keeps its own focus flag, which is remembered in its slot.
                var focused by remember { mutableStateOf(false) }
                // onFocusChanged sits before focusable so it sees that node's focus. The border is
                // 0.dp when unfocused, and padding sits inside it.
                Column(
                    Modifier
                        .width(120.dp)
                        .onFocusChanged { focused = it.isFocused }
                        .border(if (focused) 2.dp else 0.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
                        .clickable { onClick(item) }
                        .focusable()
                        .padding(4.dp),
                ) {
                    // The poster is 120.dp minus 4.dp of padding on each side, which gives 112.dp
                    // wide at 2:3.
                    AsyncImage(
                        model = stream.icon,
                        contentDescription = stream.name,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(112.dp, 168.dp).background(Color(0xFF1E2A3A), RoundedCornerShape(6.dp)),
                    )
                    Text(stream.name, color = Color.White, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/** The action buttons of a detail screen. */
object ActionButtons {

    /**
     * The requester is chained onto the caller's modifier, so the caller can focus Play directly.
     */
    @Composable
    fun playButton(label: String, focusRequester: FocusRequester, modifier: Modifier, onClick: () -> Unit) {
        DetailButton(label, modifier.focusRequester(focusRequester), onClick)
    }

    @Composable
    fun trailerButton(onClick: () -> Unit) {
        DetailButton(stringResource(R.string.detail_trailer), Modifier, onClick)
    }

    @Composable
    fun favoriteButton(isFavorite: Boolean, onClick: () -> Unit) {
        // The label only reflects isFavorite. Toggling it is left to onClick and the caller.
        DetailButton(stringResource(if (isFavorite) R.string.detail_favorite_remove else R.string.detail_favorite_add), Modifier, onClick)
    }

    @Composable
    fun episodesButton(label: String, focusRequester: FocusRequester, onClick: () -> Unit) {
        // Unlike Play, this one takes no outer modifier, only the requester.
        DetailButton(label, Modifier.focusRequester(focusRequester), onClick)
    }
}

/** A focusable pill: white when focused, translucent otherwise. */
@Composable
fun DetailButton(label: String, modifier: Modifier, onClick: () -> Unit) {
    // One flag swaps the background and the text colour together, so focused text is black on
    // white.
    var focused by remember { mutableStateOf(false) }
    // RoundedCornerShape(50) rounds the corners by 50 percent, which makes a pill. onFocusChanged
    // comes before focusable so that it observes it.
    Box(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) Color.White else Color(0x33FFFFFF), RoundedCornerShape(50))
            .clickable(onClick = onClick)
            .focusable()
            .padding(horizontal = 20.dp, vertical = 10.dp),
    ) {
        Text(label, color = if (focused) Color.Black else Color.White, fontSize = 15.sp, maxLines = 1)
    }
}
