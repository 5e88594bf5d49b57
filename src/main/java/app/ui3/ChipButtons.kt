/*
 * Builds the app's compact icon buttons and supplies color and text helpers for them. Each
 * composable picks an icon and an accessibility string, then hands them to IconButton.
 * ensureContrast lightens a color toward white until contrastRatio against one fixed background
 * reaches 4.5:1. contrastRatio rests on a per-channel linearization and a weighted luminance sum.
 * The text helpers pick a singular or plural episodes string and format a date with its first
 * letter capitalized.
 */
package app.ui3

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Theaters
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.ixtato.player.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object ChipButtons {
  val palette = intArrayOf(
      -14716949,
      -13923778,
      -6671342,
      -4046580,
      -15829872,
      -6743269,
      -11840157,
      -9623335,
      -15763858,
      -6200825
  )

  @Composable
  fun toggleIconButton(checked: Boolean, onClick: () -> Unit) {
    // The description string is the same for both states; only the icon shows whether the item is
    // checked.
    val icon = if (checked) Icons.Filled.Check else Icons.Filled.Add
    IconButton(
        description = stringResource(R.string.watchlist_desc),
        icon = icon,
        onClick = onClick)
  }

  @Composable
  fun labeledButton(label: String, modifier: FocusRequester?, style: Modifier?, onClick: () -> Unit) {
    // Arguments go by position, so the FocusRequester named modifier and the Modifier named style
    // must stay in this order.
    IconButton(label, Icons.Filled.PlayArrow, true, modifier, style, onClick = onClick)
  }

  @Composable
  fun theaterButton(onClick: () -> Unit) {
    IconButton(
        description = stringResource(R.string.movies_desc),
        icon = Icons.Filled.Theaters,
        onClick = onClick)
  }

  @Composable
  fun dropdownButton(label: String, modifier: FocusRequester?, onClick: () -> Unit) {
    // No leading icon is passed; the label is wrapped in a composite format string and the arrow
    // is placed at the end.
    IconButton(
        stringResource(R.string.button_composite, label),
        null,
        modifier = modifier,
        trailingIcon = Icons.Filled.ArrowDropDown,
        onClick = onClick)
  }

  // Lightens the color in 10% steps until it reaches a 4.5:1 contrast ratio against -15787219.
  fun ensureContrast(color: Int): Int {
    // OR with -16777216 fills the top byte, so any alpha bits passed in are replaced before
    // measuring.
    val normalized = color or -16777216
    if (contrastRatio(normalized, -15787219) >= 4.5) return normalized
    var amount = 0.1f
    while (amount < 1.0f) {
      // Each channel moves the fraction amount of its distance to 255; for example, channel 100 at
      // amount 0.1 gives 100 + 155 × 0.1 = 115.5, truncated to 115.
      val lightened = -16777216 or (((normalized shr 16 and 0xFF) + (255 - (normalized shr 16 and 0xFF)) * amount).toInt()).coerceIn(0, 255).shl(16) or (((normalized shr 8 and 0xFF) + (255 - (normalized shr 8 and 0xFF)) * amount).toInt()).coerceIn(0, 255).shl(8) or (((normalized and 0xFF) + (255 - (normalized and 0xFF)) * amount).toInt()).coerceIn(0, 255)
      if (contrastRatio(lightened, -15787219) >= 4.5) return lightened
      amount += 0.1f
    }
    return -1
  }

  fun contrastRatio(a: Int, b: Int): Double {
    val luminanceA = luminanceRgb(a)
    val luminanceB = luminanceRgb(b)
    // The ratio does not depend on argument order because the lighter luminance is always on top,
    // so the result is at least 1 and at most 21.
    return (maxOf(luminanceA, luminanceB) + 0.05) / (minOf(luminanceA, luminanceB) + 0.05)
  }

  fun luminance(color: Int): Double =
      toLinearChannel(color shr 16 and 0xFF) * 0.2126 +
          toLinearChannel(color shr 8 and 0xFF) * 0.7152 +
          toLinearChannel(color and 0xFF) * 0.0722

  fun toLinearChannel(channel: Int): Double {
    val normalized = channel / 255.0
    return if (normalized <= 0.03928) normalized / 12.92 else Math.pow((normalized + 0.055) / 1.055, 2.4)
  }

  fun luminanceRgb(color: Int): Double =
      toLinearRgbChannel(color shr 16 and 0xFF) * 0.2126 +
          toLinearRgbChannel(color shr 8 and 0xFF) * 0.7152 +
          toLinearRgbChannel(color and 0xFF) * 0.0722

  fun toLinearRgbChannel(channel: Int): Double {
    val normalized = channel / 255.0
    return if (normalized <= 0.03928) normalized / 12.92 else Math.pow((normalized + 0.055) / 1.055, 2.4)
  }

  // Moves one channel 10% of the way towards white.
  fun lightenChannel(color: Int, shift: Int): Int {
    val channel = color shr shift and 0xFF
    return ((channel + ((-1 shr shift and 0xFF) - channel) * 0.1f).toInt()).coerceIn(0, 255)
  }

  fun episodesLabel(context: Context, count: Int): String =
      if (count == 1) context.getString(R.string.episodes_one) else context.getString(R.string.episodes_many, count)

  fun formatDate(date: LocalDate): String {
    val locale = Locale.getDefault()
    val formatted = date.format(DateTimeFormatter.ofPattern("EEEE d MMM", locale))
    // The empty check keeps formatted[0] from throwing; the first character is title-cased because
    // some locales return a lowercase weekday name.
    return if (formatted.isEmpty()) formatted else formatted[0].titlecase(locale) + formatted.substring(1)
  }
}
