/*
 * Like SetOtherStateLambda, but passes owner.deviceId instead of userAgent to e.
 */
package com.ixtato.player.data

class SetStateLambda(private val owner: com.ixtato.player.data.AppSettings, private val name: String) :
    suspend (s1.b_2) -> kotlin.Unit {
    override suspend fun invoke(s: s1.b_2) {
        s.e(owner.deviceId, name)
    }
}
