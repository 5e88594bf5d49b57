/*
 * Returns one property of the input, picked by an integer kind fixed at construction. Kinds 0–11
 * and 28 read a SeriesItem, 12–24 and any unlisted kind read a VodStream, 25 trims a String, and
 * 26–27 format a Byte. An input of the wrong type throws ClassCastException.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodStream

class PropertySelector(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            0 -> (it as SeriesItem).lg
            1 -> (it as SeriesItem).vr
            2 -> (it as SeriesItem).vg
            3 -> (it as SeriesItem).lg
            4 -> (it as SeriesItem).vr
            // The cast still runs and can throw, but the result is always false.
            5 -> {
                it as SeriesItem
                false
            }
            6 -> (it as SeriesItem).vg
            7 -> (it as SeriesItem).seriesId
            8 -> (it as SeriesItem).vg
            9 -> (it as SeriesItem).vg
            10 -> (it as SeriesItem).lg
            11 -> (it as SeriesItem).vr
            12 -> (it as VodStream).streamId
            13 -> (it as VodStream).vg
            14 -> (it as VodStream).lg
            15 -> (it as VodStream).vr
            // True only when isAdult equals exactly 1; any other number gives false.
            16 -> (it as VodStream).isAdult == 1
            17 -> (it as VodStream).vg
            18 -> (it as VodStream).streamId
            19 -> (it as VodStream).vg
            20 -> (it as VodStream).lg
            21 -> (it as VodStream).vr
            22 -> (it as VodStream).vg
            23 -> (it as VodStream).lg
            24 -> (it as VodStream).vr
            25 -> (it as String).trim().toString()
            // Two lowercase hex digits, for example byte 10 gives "0a" and byte -1 gives "ff".
            26 -> String.format("%02x", it as Byte)
            27 -> String.format("%02x", it as Byte)
            28 -> (it as SeriesItem).vr
            else -> (it as VodStream).lg
        }
    }
}
