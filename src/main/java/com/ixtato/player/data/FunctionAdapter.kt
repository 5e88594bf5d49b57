/*
 * Dispatches a three-argument call on the kind value fixed at construction. Kinds 0 and 1 cast the
 * arguments to two strings and an Episode, then pass them to b cast as EpisodeUtils. Any other
 * kind treats b as a view, reads its density and font scale, and hands the derived values to other
 * code.
 */
package com.ixtato.player.data

import android.os.Build
import com.ixtato.player.core.net.Episode

/** Function reference shared by several call sites; [kind] selects the target. */
class FunctionAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), B4.f {

    override fun b(p0: Any?, p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val first = p0 as String
                val second = p1 as String
                val episode = p2 as Episode
                // The casts throw ClassCastException when b or any argument has a type other than
                // the one expected here.
                return (b as EpisodeUtils).invoke(first, second, episode)
            }
            1 -> {
                val first = p0 as String
                val second = p1 as String
                val episode = p2 as Episode
                return (b as EpisodeUtils).invoke(first, second, episode)
            }
            else -> {
                // Every kind other than 0 or 1 falls into this branch, so a new kind value needs
                // its own branch above it.
                val size = (p1 as d0.f).a
                val drawDecoration = p2 as B4.c_2
                val view = b as x0.s_2
                val resources = view.context.resources
                val density = resources.displayMetrics.density
                val fontScale = resources.configuration.fontScale
                val viewDensity = R0.c_2(density, fontScale)
                val shadowBuilder = a0.a_2(viewDensity, size, drawDecoration)
                if (Build.VERSION.SDK_INT < 24) {
                    throw NullPointerException()
                }
                return x0.G.a.a(view, null, shadowBuilder)
            }
        }
    }
}
