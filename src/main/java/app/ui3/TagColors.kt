package app.ui3

import K4.l_2
import K4.o_2
import K4.u_2
import K4.v_2

internal object TagColors {
  val RESOLUTION_PATTERN = l_2("^(\\d{3,4})P$")

  val FPS_PATTERN = l_2("^(\\d+(?:\\.\\d+)?)\\s*FPS$")

  fun tagColor(tag: String): Int {
    // Matching happens on the uppercased tag, so case doesn't matter.
    val upper = o_2.d1(tag).toString().uppercase()
    val fpsMatch = FPS_PATTERN.a(upper, 0)
    if (fpsMatch != null) {
      // An unparseable rate counts as 0, giving the low-rate color.
      val fps = u_2.d0(fpsMatch.a()[1]) ?: 0.0f
      return if (fps >= 48.0f) -14498466 else -6511697
    }
    return when {
      o_2.r0(upper, "FPS", false) -> -14498466
      upper == "4K" || upper == "8K" || upper == "UHD" || upper == "2160P" || upper == "1440P" -> -680437
      upper == "FHD" || upper == "1080P" -> -14494738
      upper == "HD" || upper == "720P" -> -10443270
      // Explicit names above win over the pattern, e.g. 2160P. Values like 480P fall through to
      // here.
      upper == "SD" || RESOLUTION_PATTERN.c(upper) -> -6511697
      upper == "5.1" || upper == "7.1" || v_2.e0(false, upper, "CH") -> -4160260
      else -> -3418655
    }
  }
}
