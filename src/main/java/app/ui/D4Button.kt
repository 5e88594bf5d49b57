package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

/** The gate screens' D-pad button: [text] on the accent colour; [focusRequester], when given, lets a screen focus it. */
@Composable
fun D4Button(text: String, focusRequester: FocusRequester? = null, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier) {
        Text(text, modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp))
    }
}
