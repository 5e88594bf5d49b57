/*
 * Renders a full-screen dimmed overlay with a centred card: an optional badge image sized by item
 * kind, a title, an optional subtitle and extra line, and two buttons. On first composition it
 * asks for focus on the primary button after a short delay, through DelayedAction.
 * FocusOrderLambda links the two buttons so that next and previous move between them and up and
 * down go nowhere, which keeps focus inside the pair. The caller owns both FocusRequesters;
 * requester goes to AccentButton, and secondaryRequester is attached to the outlined button here.
 */
package app.player.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui4.AnimatedBadgeImage
import app.ui4.BadgeImage
import app.widgets.AccentButton
import app.widgets.focusHighlight
import com.ixtato.player.R

/** Card showing channel/item details with badge, title, subtitle, and action buttons. */
@Composable
internal fun ChannelCard(
    selected: Boolean,
    requester: FocusRequester,
    primaryText: String?,
    kind: ChannelKind,
    title: String,
    subtitle: String?,
    extra: String?,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    secondaryRequester: FocusRequester,
) {
    // A Unit key makes this run once each time the card enters composition, so a new requester
    // passed later does not trigger a new request; DelayedAction waits 60 ms and ignores a failed
    // request.
    LaunchedEffect(Unit) {
        DelayedAction(requester).run()
    }
    // When selected, the backdrop is opaque black; otherwise 0xCC alpha (204/255, about 80%) lets
    // the screen behind show through.
    val backgroundColor = if (selected) Color.Black else Color(0xCC000000)
    Box(
        modifier = Modifier.fillMaxSize().background(backgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        // The card is at most 560 dp wide. The clip comes before the background so the fill takes
        // the 16 dp rounded corners, and the padding is applied inside the fill.
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xF21B2F49))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The image and its spacer appear only for a non-null, non-blank primaryText, so a
            // card without an image has no gap above the title.
            if (primaryText != null && primaryText.isNotBlank()) {
                when (kind) {
                    // A Movie gets a landscape 320x180 frame, a Series a portrait 120x180 frame,
                    // and a Channel a small 140x88 BadgeImage that uses the subtitle as its second
                    // argument, falling back to the title.
                    ChannelKind.Movie -> AnimatedBadgeImage(primaryText, title, Modifier.width(320.dp).height(180.dp).clip(RoundedCornerShape(12.dp)))
                    ChannelKind.Series -> AnimatedBadgeImage(primaryText, title, Modifier.width(120.dp).height(180.dp).clip(RoundedCornerShape(12.dp)))
                    ChannelKind.Channel -> BadgeImage(primaryText, subtitle ?: title, Modifier.width(140.dp).height(88.dp).clip(RoundedCornerShape(12.dp)))
                }
                Spacer(Modifier.height(16.dp))
            }
            Text(
                text = title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium,
            )
            // The subtitle and the spacer above it are skipped together when the subtitle is null
            // or blank, so no stray spacing is left.
            if (!subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.7f),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Unlike the title and subtitle, extra has no maxLines, so long text wraps instead of
            // ending in an ellipsis.
            if (!extra.isNullOrBlank()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = extra,
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // remember has no keys, so the FocusOrderLambda built on first composition, with
                // the secondaryRequester of that moment, is kept for the card's lifetime.
                AccentButton(
                    stringResource(R.string.card_primary),
                    Modifier.focusProperties(remember { FocusOrderLambda(secondaryRequester, 0) }),
                    requester,
                    primaryAction,
                )
                // Mode 1 sends previous back to the primary button and cancels next, up and down;
                // together with mode 0 on the primary button, this gives a two-stop focus loop.
                OutlinedButton(
                    onClick = secondaryAction,
                    modifier = Modifier
                        .focusRequester(secondaryRequester)
                        .focusHighlight()
                        .focusProperties(remember { FocusOrderLambda(requester, 1) }),
                ) {
                    Text(text = stringResource(R.string.card_secondary))
                }
            }
        }
    }
}
