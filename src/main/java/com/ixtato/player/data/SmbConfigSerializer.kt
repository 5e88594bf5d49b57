/*
 * Converts SmbConfig to and from the encoded form through six elements: the enabled flag, then
 * host, share, user, pass and path as strings. Reading starts from false and nulls, overwrites
 * each element it meets and sets one mask bit per element, then gives the mask and values to the
 * SmbConfig constructor; writing leaves field output to SmbConfig.writeSelf.
 */
package com.ixtato.player.data

import Z4.c_2
import Z4.d_2
import a5.P_2
import a5.S_2
import a5.d0_2
import a5.f
import a5.y_2
import W4.a_2

/** Persistence layout for [SmbConfig]. */
internal object SmbConfigSerializer : y_2<SmbConfig> {
    /**
     * Elements 0 to 5 in this order are the indices matched in deserialize; each is registered
     * with the flag true and tagged with a JsonNamesValue of one letter, a to f.
     */
    override val descriptor: Y4.g_2 =
        S_2("com.ixtato.player.data.SmbConfig", this, 6).apply {
            m("enabled", true)
            n(JsonNamesValue(arrayOf("a")))
            m("host", true)
            n(JsonNamesValue(arrayOf("b")))
            m("share", true)
            n(JsonNamesValue(arrayOf("c")))
            m("user", true)
            n(JsonNamesValue(arrayOf("d")))
            m("pass", true)
            n(JsonNamesValue(arrayOf("e")))
            m("path", true)
            n(JsonNamesValue(arrayOf("f")))
        }

    override fun childSerializers():
        Array<a_2<*>> {
        // Element 0 gets f.a and elements 1 to 5 share d0_2.a, lining up with dec.y reading
        // enabled and dec.k reading the five strings.
        val stringSerializer = d0_2.a
        return arrayOf(
            f.a, stringSerializer, stringSerializer, stringSerializer,
            stringSerializer, stringSerializer,
        )
    }

    override fun deserialize(decoder: c_2): SmbConfig {
        val desc = descriptor
        val dec = decoder.c(desc)

        var mask = 0
        var enabled = false
        var host: String? = null
        var share: String? = null
        var user: String? = null
        var pass: String? = null
        var path: String? = null
        var running = true
        while (running) {
            // Element i sets bit 1 shl i; input with only enabled and host yields mask 1 or 2 = 3
            // and leaves the other strings null, while an index outside 0 to 5 throws W4.g_2 with
            // that index.
            when (val i = dec.l(desc)) {
                -1 -> running = false
                0 -> {
                    enabled =
                        dec.y(desc, 0)
                    mask = mask or 1
                }
                1 -> {
                    host =
                        dec.k(desc, 1)
                    mask = mask or 2
                }
                2 -> {
                    share =
                        dec.k(desc, 2)
                    mask = mask or 4
                }
                3 -> {
                    user =
                        dec.k(desc, 3)
                    mask = mask or 8
                }
                4 -> {
                    pass =
                        dec.k(desc, 4)
                    mask = mask or 16
                }
                5 -> {
                    path =
                        dec.k(desc, 5)
                    mask = mask or 32
                }
                else -> throw W4.g_2(i)
            }
        }
        dec.a(desc)
        return SmbConfig(
            mask,
            enabled, host,
            share, user,
            pass, path,
        )
    }

    override fun serialize(
        encoder: d_2,
        value: SmbConfig,
    ) {
        val desc = descriptor
        val enc = encoder.c(desc)
        SmbConfig.writeSelf(value, enc, desc)
        enc.a(desc)
    }

    override fun typeParametersSerializers():
        Array<a_2<*>> = P_2.b
}
