/*
 * Edit block passing 1 or 0 for enabled, with the audio passthrough key, to N2.L_2.D.
 */
package com.ixtato.player.data

internal class SettingWriter(private val settings: AppSettings, private val enabled: Boolean) : suspend (s1.b_2) -> Unit {

	override suspend fun invoke(preferences: s1.b_2) {
		val key = AppSettings.getAudioPassthrough(settings)
		N2.L_2.D((if(enabled) 1 else 0), preferences, key)
	}

}
