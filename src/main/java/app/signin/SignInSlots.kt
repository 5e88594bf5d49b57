package app.signin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixtato.player.R

/** The label and placeholder of the sign-in screen's code field. */
internal object SignInSlots {
    val inputLabel: @Composable () -> Unit = { Text(stringResource(R.string.signin_code_label)) }
    val inputPlaceholder: @Composable () -> Unit = { Text(stringResource(R.string.signin_code_placeholder)) }
}
