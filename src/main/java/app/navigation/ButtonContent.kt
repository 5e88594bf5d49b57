/*
 * Holds fixed composable slot lambdas for button rows, each showing one string resource as its
 * text; the two outlined variants draw that text in white, while the text-button variants keep the
 * default text color.
 */
package app.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color

internal object ButtonContent {
    val TEXT_BUTTON: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131558706))
    }

    val TEXT_BUTTON_ALT: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131558415))
    }

    val OUTLINED_BUTTON: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131558425), color = Color.White)
    }

    val OUTLINED_BUTTON_ALT: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131558421), color = Color.White)
    }
}
