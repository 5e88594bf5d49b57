/*
 * Suspend callback that passes owner.userAgent and name to e on its argument.
 */
package com.ixtato.player.data

class SetOtherStateLambda(
    private val owner: com.ixtato.player.data.AppSettings,
    private val name: String
) : suspend (s1.b_2) -> kotlin.Unit {
    override suspend fun invoke(s: s1.b_2) { s.e(owner.userAgent, name) }
}
