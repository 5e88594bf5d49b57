package app.navigation

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.root.RootScreen
import app.theme.ThemeColors
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.BrandConfig

/**
 * Composable bodies chosen by mode. Mode 0 renders RootScreen.Content. Mode 1 wraps LOGIN_LAMBDA
 * in AppTheme. Mode 2 shows a remembered click action with SETTINGS_GROUP_LAMBDA. Mode 3 and every
 * higher mode show text from a string resource.
 */
class ScreenContent2(val mode: Int) {
    companion object {
        @JvmField val PLAYER_SCREEN: @Composable () -> Unit = { ScreenContent2(0).Content() }
        @JvmField val SETTINGS_SCREEN: @Composable () -> Unit = { ScreenContent2(1).Content() }
        @JvmField val SUBTITLE_SCREEN: @Composable () -> Unit = { ScreenContent2(2).Content() }
        @JvmField val AUDIO_SCREEN: @Composable () -> Unit = { ScreenContent2(3).Content() }
        @JvmField val INFO_SCREEN: @Composable () -> Unit = { ScreenContent2(4).Content() }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        when (mode) {
            0 -> RootScreen.Content()
            1 -> {
                // brandState.value is dereferenced below without a null check, while settings is
                // null-checked. Keep that difference if the starting values change.
                val brandState = AppSettings2.brandRepository().settingsFlow.collectAsState(BrandConfig())
                val settings: AppSettings3? = AppSettings2.settings().settingsFlow.collectAsState(null).value
                var accent: Color? = null
                // A non-blank accent override from the settings wins over the brand's accent color
                val overrideAccent = settings?.accentOverride?.takeIf { !it.isBlank() }?.let { ThemeColors.parseColor(it) }
                // If parseColor yields null for the override, the brand accent is used instead. If
                // both are missing, AppTheme receives a null accent.
                if (overrideAccent == null) {
                    val brandAccent = brandState.value.accentColor
                    if (brandAccent != null) {
                        accent = ThemeColors.parseColor(brandAccent)
                    }
                } else {
                    accent = overrideAccent
                }
                ThemeColors.AppTheme(accent, ComposableCache.LOGIN_LAMBDA as @Composable () -> Unit)
            }
            2 -> {
                // The click is remembered once, so later passes reuse the same object. Its action (kind 1 of a
                // merged click class) is not in the tree; nothing shows this mode.
                val onClick = remember { {} }
                TextButton(onClick, content = ComposableCache.SETTINGS_GROUP_LAMBDA as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit)
            }
            // This branch and the default differ only in the string resource id. The default also
            // catches any mode above 4.
            3 -> Text(stringResource(2131558705))
            else -> Text(stringResource(2131558704))
        }
    }
}
