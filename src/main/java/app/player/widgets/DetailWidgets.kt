/*
 * Provides the shared pieces of the detail screens: a rating formatter and three composables, a
 * Back button, the plot text and a cast row. formatRating formats with Locale.ROOT, so the decimal
 * separator is always a dot whatever the device language. The button and each cast card keep their
 * own remembered focus flag, which onFocusChanged updates; the flag picks their colours. PlotText
 * keeps a remembered expanded flag that a click toggles. The composables share no state with each
 * other.
 */
package app.player.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtato.player.R
import com.ixtato.player.core.net.CastMember
import java.util.Locale

/** A panel rating as one decimal out of ten, e.g. "7.25" gives "7.3"; text that is no number stays as it is. */
fun formatRating(raw: String): String =
    raw.trim().toDoubleOrNull()?.let { String.format(Locale.ROOT, "%.1f", it) } ?: raw.trim()

/** The round Back button of the detail screens. */
@Composable
fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Updated only by onFocusChanged below. When true, the button gets a white background and
    // black text; when false, a translucent black background and white text.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged comes before focusable so that it sees the focus state focusable reports.
    // Padding comes last so the background and the click area cover the padding too.
    Box(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) Color.White else Color(0x66000000), RoundedCornerShape(50))
            .clickable(onClick = onClick)
            .focusable()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // The text colour flips with the focus so that it contrasts with the background.
        Text(stringResource(R.string.detail_back), color = if (focused) Color.Black else Color.White, fontSize = 14.sp)
    }
}

/** The plot; dimmed when it is a fallback text. */
@Composable
fun PlotText(text: String, dimmed: Boolean = false, maxLines: Int, expandable: Boolean) {
    // Changes only through the click modifier, which is attached only when expandable is true.
    var expanded by remember { mutableStateOf(false) }
    // With maxLines 3 and expandable true, the first click lifts the limit to Int.MAX_VALUE and
    // the next click returns it to 3 lines with an ellipsis.
    Text(
        text,
        color = if (dimmed) Color(0x99FFFFFF) else Color(0xDDFFFFFF),
        fontSize = 15.sp,
        maxLines = if (expandable && expanded) Int.MAX_VALUE else maxLines,
        overflow = TextOverflow.Ellipsis,
        modifier = if (expandable) Modifier.clickable { expanded = !expanded } else Modifier,
    )
}

/** The cast as a row of names with their characters; nothing when the list is empty. */
@Composable
fun CastList(cast: List<CastMember>, modifier: Modifier = Modifier) {
    // Returns before the heading, so an empty cast shows no "Cast" title either.
    if (cast.isEmpty()) return
    Column(modifier.padding(start = 48.dp)) {
        Text(stringResource(R.string.detail_cast), color = Color.White, fontSize = 17.sp)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.padding(top = 8.dp)) {
            items(cast) { member ->
                var focused by remember { mutableStateOf(false) }
                // Each card has a fixed 140×56 dp size. When unfocused, the border has width 0 and
                // is transparent, so focus shows only as a 2 dp white outline.
                Column(
                    modifier = Modifier
                        .size(width = 140.dp, height = 56.dp)
                        .onFocusChanged { focused = it.isFocused }
                        .border(if (focused) 2.dp else 0.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
                        .background(Color(0x33FFFFFF), RoundedCornerShape(8.dp))
                        .focusable()
                        .padding(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(member.name, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // A blank character name is skipped, which leaves the card with the actor's
                    // name alone.
                    if (member.character.isNotBlank()) {
                        Text(member.character, color = Color(0x99FFFFFF), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}
