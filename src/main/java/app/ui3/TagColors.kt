/*
 * Maps a media tag such as a frame rate, resolution or channel count to a color int, trimming and
 * upper-casing it first so matching ignores case and surrounding spaces.
 */
package app.ui3

internal object TagColors {
  val RESOLUTION_PATTERN = Regex("^(\\d{3,4})P$")

  val FPS_PATTERN = Regex("^(\\d+(?:\\.\\d+)?)\\s*FPS$")

  fun tagColor(tag: String): Int {
    val upper = tag.trim().uppercase()
    val fpsMatch = FPS_PATTERN.find(upper, 0)
    // Checked first: "60 fps" becomes "60 FPS", and since 60 ≥ 48 it picks -14498466, while
    // "30FPS" picks -6511697.
    if (fpsMatch != null) {
      val fps = fpsMatch.groupValues[1].toFloatOrNull() ?: 0.0f
      return if (fps >= 48.0f) -14498466 else -6511697
    }
    return when {
      upper.contains("FPS", false) -> -14498466
      upper == "4K" || upper == "8K" || upper == "UHD" || upper == "2160P" || upper == "1440P" -> -680437
      upper == "FHD" || upper == "1080P" -> -14494738
      upper == "HD" || upper == "720P" -> -10443270
      upper == "SD" || RESOLUTION_PATTERN.matches(upper) -> -6511697
      upper == "5.1" || upper == "7.1" || upper.endsWith("CH", false) -> -4160260
      else -> -3418655
    }
  }
}
