package app.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixtato.player.R

/**
 * A button's content that follows one state. Kind 1 is the sign-in screen's pairing check: its label, or a
 * small spinner and "checking" while [state] is set.
 */
fun StateContentLambda(kind: Int, state: State<Boolean>): @Composable RowScope.() -> Unit = {
    if (kind == 1 && state.value) {
        CircularProgressIndicator(Modifier.size(16.dp), LocalContentColor.current, 2.dp)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.signin_checking))
    } else {
        Text(stringResource(R.string.signin_check))
    }
}
