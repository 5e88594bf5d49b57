/*
 * Renders one option as a pill-shaped Material 3 Surface button whose container and content colors
 * switch between the scheme's primary and surface-variant pairs on `selected`.
 */
package widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One choice of a row of options (the sign-in screen's tabs): filled while selected, focusable and clickable. */
@Composable
fun OptionRow(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = if (selected) colors.primary else colors.surfaceVariant,
        contentColor = if (selected) colors.onPrimary else colors.onSurfaceVariant,
    ) {
        // The padding is inside the Surface, so it belongs to the clickable area.
        Text(label, Modifier.padding(horizontal = 18.dp, vertical = 8.dp))
    }
}
