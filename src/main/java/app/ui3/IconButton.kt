package app.ui3

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * The chip button of the detail and sports screens: an [icon], the [description] as its label
 * when [showLabel] is set or there is no icon, and an optional [trailingIcon] (a drop-down
 * arrow). [modifier] is the focus requester that moves focus onto it, [style] the caller's
 * modifier.
 */
@Composable
fun IconButton(
    description: String,
    icon: ImageVector?,
    showLabel: Boolean = false,
    modifier: FocusRequester? = null,
    style: Modifier? = null,
    trailingIcon: ImageVector? = null,
    onClick: () -> Unit,
) {
    val base = style ?: Modifier
    val focus = if (modifier != null) base.focusRequester(modifier) else base
    Button(onClick = onClick, modifier = focus.semantics { contentDescription = description }) {
        if (icon != null) Icon(icon, contentDescription = null)
        if (showLabel || icon == null) {
            if (icon != null) Spacer(Modifier.width(8.dp))
            Text(description)
        }
        if (trailingIcon != null) Icon(trailingIcon, contentDescription = null)
    }
}
