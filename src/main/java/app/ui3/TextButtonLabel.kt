/*
 * Composable that shows a single string resource as Text.
 */
package app.ui3

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun TextButtonLabel() {
    Text(text = stringResource(2131558417))
}
