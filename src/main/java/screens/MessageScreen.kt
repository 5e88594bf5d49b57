/*
 * Shows one fixed line of white 18sp text centred over the whole screen, with no buttons or focus
 * targets of its own.
 */
package screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** A screen that only says [message]; Back runs [onBack] when there is one. */
@Composable
fun MessageScreen(message: String, onBack: (() -> Unit)?) {
    // With a null onBack no handler is registered, so a Back press goes to whatever handler or
    // default lies beneath.
    if (onBack != null) BackHandler(onBack = onBack)
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(message, color = Color.White, fontSize = 18.sp)
    }
}
