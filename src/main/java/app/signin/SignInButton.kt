package app.signin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixtato.player.R

// Label content of the sign-in Button.
internal val SignInButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.tv_diagram_device_code_steps_2))
}
