/*
 * Converts Viewer to and from the encoded form through four elements: id and name as strings,
 * color as a Long and isKids as a Boolean. Reading starts from null, 0L and false, replaces each
 * element it meets, and passes a mask of the elements seen to the Viewer constructor; writing
 * leaves field output to Viewer.writeSelf.
 */
package com.ixtato.player.data

import Z4.c_2
import Z4.d_2
import a5.J_2
import a5.P_2
import a5.S_2
import a5.d0_2
import a5.f
import a5.y_2
import W4.a_2

internal object ViewerSerializer : y_2<Viewer> {
    /**
     * id and name are registered with the flag false, color and isKids with true; each carries a
     * JsonNamesList of one letter, a to d.
     */
    override val descriptor: Y4.g_2 = S_2("com.ixtato.player.data.Viewer", this, 4).apply {
        m("id", false)
        n(JsonNamesList(arrayOf("a")))
        m("name", false)
        n(JsonNamesList(arrayOf("b")))
        m("color", true)
        n(JsonNamesList(arrayOf("c")))
        m("isKids", true)
        n(JsonNamesList(arrayOf("d")))
    }

    override fun childSerializers():
        Array<a_2<*>> {
        val stringSerializer = d0_2.a
        return arrayOf(stringSerializer,
            stringSerializer,
            J_2.a,
            f.a)
    }

    override fun deserialize(decoder: c_2): Viewer {
        val desc = descriptor
        val dec = decoder.c(desc)

        var mask = 0
        var id: String? = null
        var name: String? = null
        var color = 0L
        var isKids = false
        var running = true
        while (running) {
            // Bits 1, 2, 4 and 8 mark id, name, color and isKids, so reading only id, name and
            // color gives mask 7.
            when (val i = dec.l(desc)) {
                -1 -> running = false
                0 -> {
                    id = dec.k(desc, 0)
                    mask = mask or 1
                }
                1 -> {
                    name = dec.k(desc, 1)
                    mask = mask or 2
                }
                2 -> {
                    color = dec.q(desc, 2)
                    mask = mask or 4
                }
                3 -> {
                    isKids = dec.y(desc, 3)
                    mask = mask or 8
                }
                else -> throw W4.g_2(i)
            }
        }
        dec.a(desc)
        return Viewer(mask, id, name, color, isKids)
    }

    override fun serialize(encoder: d_2, value: Viewer) {
        val desc = descriptor
        val enc = encoder.c(desc)
        Viewer.writeSelf(value, enc, desc)
        enc.a(desc)
    }

    override fun typeParametersSerializers():
        Array<a_2<*>> = P_2.b
}
