/*
 * Packs small selector lambdas into one class, picking the body by switch. The cases read fields
 * of VodStream, SeriesItem or VersionInfo, call the hex-byte and code-group helpers, or return
 * Unit for 10. Any other switch value returns p1 unchanged.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream
import com.ixtato.player.licence.DeviceIdentity
import com.ixtato.player.licence.LoginHash

class SelectorFunction(
  @JvmField val `switch`: Int,
) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? =
    when (`switch`) {
      0 -> (p1 as VodStream).vr
      1 -> (p1 as VersionInfo).videoRevision
      2 -> (p1 as VodStream).lg
      3 -> (p1 as VodStream).vr
      4 -> (p1 as SeriesItem).lg
      5 -> (p1 as SeriesItem).vr
      6 -> (p1 as SeriesItem).lg
      7 -> DeviceIdentity.toHexByte(p1 as Byte)
      8 -> DeviceIdentity.newCodeGroup(p1 as Int)
      9 -> LoginHash.toHexByte(p1 as Byte)
      10 -> Unit
      else -> p1
    }
}
