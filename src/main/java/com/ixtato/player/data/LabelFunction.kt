/*
 * Packs many small one-argument lambdas into one class and picks the body by the switch value
 * fixed at construction. Each case casts p1 to the type it expects, so a mismatched argument
 * throws ClassCastException. Cases that return "?" ignore p1. Any switch outside 0 to 28 falls to
 * the else branch and reads seriesId from a SeriesItem.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream
import java.io.File
import metrics.Logger

class LabelFunction(
  @JvmField val `switch`: Int,
) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? =
    when (`switch`) {
      // Cases 0 to 4 return copies and leave p1 unchanged. Case 0 sets failed with reason "off".
      // Cases 1 and 2 also clear detail, while 3 and 4 keep it.
      0 -> (p1 as DownloadItem).copy(state = "failed", reason = "off")
      1 -> (p1 as DownloadItem).copy(state = "running", reason = null, detail = null)
      2 -> (p1 as DownloadItem).copy(state = "queued", reason = null, detail = null)
      3 -> (p1 as DownloadItem).copy(state = "queued", reason = null)
      // Cases 3 and 4 give identical results.
      4 -> (p1 as DownloadItem).copy(state = "queued", reason = null)
      5 -> "file://${(p1 as File).absolutePath}"
      6 -> {
        Logger.log("download", p1 as String)
        Unit
      }
      7 -> (p1 as Profile).id
      8 -> "?"
      9 -> (p1 as SeriesItem).lg
      10 -> (p1 as SeriesItem).vr
      11 -> "?"
      12 -> "?"
      13 -> (p1 as VodStream).vg
      14 -> (p1 as VodStream).streamId
      15 -> (p1 as VodStream).lg
      16 -> (p1 as VodStream).vr
      17 -> "?"
      18 -> (p1 as SeriesItem).vg
      19 -> (p1 as SeriesItem).seriesId
      20 -> "?"
      21 -> (p1 as LiveStream).streamId.toString()
      22 -> (p1 as SeriesItem).vg
      23 -> (p1 as SeriesItem).lg
      24 -> (p1 as SeriesItem).vr
      25 -> (p1 as VodStream).vg
      26 -> (p1 as VodStream).lg
      27 -> (p1 as VodStream).vr
      28 -> "?"
      else -> (p1 as SeriesItem).seriesId
    }
}
