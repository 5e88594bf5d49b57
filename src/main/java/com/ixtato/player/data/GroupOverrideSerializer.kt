/*
 * Converts GroupOverride to and from the encoded form through six elements: hidden, renames,
 * order, hiddenChannels, restrictedChannels and restrictedCats. Each element's position in the
 * descriptor is the index used everywhere else, so entry i of GroupOverride.getSerializers()
 * handles element i both in childSerializers and in deserialize. Reading records one mask bit per
 * element found and passes that mask, with the values, to the GroupOverride constructor; writing
 * leaves the field output to GroupOverride.writeSelf.
 */
package com.ixtato.player.data

import Z4.c_2
import Z4.d_2
import a5.P_2
import a5.S_2
import a5.y_2
import W4.a_2

internal object GroupOverrideSerializer : y_2<GroupOverride> {
    override val descriptor: Y4.g_2 =
        S_2("com.ixtato.player.data.GroupOverride", this, 6).apply {
            m("hidden", true)
            n(JsonNamesKeys(arrayOf("a")))
            m("renames", true)
            n(JsonNamesKeys(arrayOf("b")))
            m("order", true)
            n(JsonNamesKeys(arrayOf("c")))
            m("hiddenChannels", true)
            n(JsonNamesKeys(arrayOf("d")))
            m("restrictedChannels", true)
            n(JsonNamesKeys(arrayOf("e")))
            m("restrictedCats", true)
            n(JsonNamesKeys(arrayOf("f")))
        }

    override fun childSerializers():
        Array<a_2<*>> {
        // Returns all six entries in getSerializers order, so reordering either that array or the
        // descriptor would pair serializers with the wrong elements.
        val s = GroupOverride.getSerializers()
        return arrayOf(
            s[0], s[1],
            s[2], s[3],
            s[4], s[5],
        )
    }

    override fun deserialize(decoder: c_2): GroupOverride {
        val desc = descriptor
        val dec = decoder.c(desc)
        val s = GroupOverride.getSerializers()
        var mask = 0
        var hidden: Set<String>? = null
        var renames: Map<String, String>? = null
        var order: List<String>? = null
        var hiddenChannels: Set<String>? = null
        var restrictedChannels: Set<String>? = null
        var restrictedCats: Set<String>? = null
        var running = true
        // Loops until dec.l returns -1; each index stores its value, handing the earlier value
        // back to dec.n, and sets bit 1 shl i, so input with only hidden and order gives mask 1 or
        // 4 = 5.
        while (running) {
            when (val i = dec.l(desc)) {
                -1 -> running = false
                0 -> {
                    hidden = dec.n(desc, 0, s[0], hidden) as Set<String>?
                    mask = mask or 1
                }
                1 -> {
                    renames =
                        dec.n(desc, 1, s[1], renames) as Map<String, String>?
                    mask = mask or 2
                }
                2 -> {
                    order = dec.n(desc, 2, s[2], order) as List<String>?
                    mask = mask or 4
                }
                3 -> {
                    hiddenChannels =
                        dec.n(desc, 3, s[3], hiddenChannels) as Set<String>?
                    mask = mask or 8
                }
                4 -> {
                    restrictedChannels =
                        dec.n(desc, 4, s[4], restrictedChannels) as Set<String>?
                    mask = mask or 16
                }
                5 -> {
                    restrictedCats =
                        dec.n(desc, 5, s[5], restrictedCats) as Set<String>?
                    mask = mask or 32
                }
                else -> throw W4.g_2(i)
            }
        }
        dec.a(desc)
        return GroupOverride(
            mask,
            hidden,
            renames,
            order,
            hiddenChannels,
            restrictedChannels,
            restrictedCats,
        )
    }

    override fun serialize(
        encoder: d_2,
        value: GroupOverride,
    ) {
        val desc = descriptor
        val enc = encoder.c(desc)
        GroupOverride.writeSelf(value, enc, desc)
        enc.a(desc)
    }

    override fun typeParametersSerializers():
        Array<a_2<*>> = P_2.b
}
