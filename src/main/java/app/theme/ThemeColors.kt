package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The accent pair the screens read through [ThemeColors.LocalAccents]. */
data class Accents(val primary: Color, val highlight: Color)

/**
 * The app's dark TV theme. The accent comes from the settings' override or the brand (ScreenContent2); without
 * one the default accent stands.
 */
object ThemeColors {
    val Background = Color(0xFF0E1117)
    val Surface = Color(0xFF1A1F29)
    val TextPrimary = Color(0xFFF2F4F8)
    val TextSecondary = Color(0xFFA4ABB8)
    val primary = Color(0xFF3D8BFF)
    val secondary = Color(0xFF7CC4FF)

    val LocalAccents = staticCompositionLocalOf { Accents(primary, secondary) }

    /** A colour written as `#RRGGBB` or `#AARRGGBB` (or without the '#'), or null when it is not one. */
    @JvmStatic
    @JvmName("parseColor")
    fun parseColor(text: String): Color? {
        val hex = text.trim().removePrefix("#")
        val value = hex.toLongOrNull(16) ?: return null
        return when (hex.length) {
            6 -> Color(0xFF000000L or value)
            8 -> Color(value)
            else -> null
        }
    }

    @JvmStatic
    @JvmName("AppTheme")
    @Composable
    fun AppTheme(accent: Color?, content: @Composable () -> Unit) {
        val main = accent ?: primary
        val scheme = darkColorScheme(
            primary = main,
            secondary = secondary,
            background = Background,
            surface = Surface,
            onBackground = TextPrimary,
            onSurface = TextPrimary,
            onSurfaceVariant = TextSecondary
        )
        CompositionLocalProvider(LocalAccents provides Accents(main, secondary)) {
            MaterialTheme(colorScheme = scheme, content = content)
        }
    }
}
