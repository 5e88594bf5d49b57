/*
 * Reads the buffer-seconds setting from repository, then passes mode, the received value and that
 * number to N2.L_2.D.
 */
package com.ixtato.player.data

class SeriesFetchAction(
    private val mode: Int,
    private val repository: AppSettings,
) : suspend (s1.b_2) -> Unit {

    override suspend fun invoke(value: s1.b_2) {
        val cache = AppSettings.getBufferSeconds(repository)
        N2.L_2.D(mode, value, cache)
    }
}
