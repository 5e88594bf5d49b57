/*
 * Lays out one list row: a column with a title above a coloured status dot and subtitle, then an
 * optional trailing label. content must be called from inside a Row, because it needs that Row's
 * scope to give the column its weight.
 */
package app.player.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixtato.player.R

/** Row content: title, a coloured dot with a subtitle, and an optional label at the end. */
internal class InfoRow(
    private val color: Color,
    private val title: String,
    private val subtitle: String,
    private val showLabel: Boolean,
) {
    /**
     * The RowScope arrives as a plain parameter rather than a receiver, so with(content) is needed
     * to reach Modifier.weight.
     */
    @Composable
    fun content(content: RowScope) {
        // Weight 1f gives the column all width left after the label is measured, which pushes the
        // label to the row's end.
        Column(modifier = with(content) { Modifier.weight(1f) }) {
            Text(
                text = title,
                color = Color.White,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The 8 dp circle is filled with the row's color and sits 6 dp before the dimmed
            // subtitle, centred on it vertically.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(color),
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.72f),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        // When showLabel is false nothing is emitted, and the weighted column takes the full
        // width.
        if (showLabel) {
            Text(
                text = stringResource(R.string.info_label),
                color = MaterialTheme.colorScheme.secondary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
