package com.ixtato.player.data

import kotlinx.serialization.Serializable

/**
 * The defaults on heroes and version let data without those fields still decode.
 */
@Serializable
class PlayerLayout(
	val key: String,
	val pid: String,
	val scoped: String,
	val enabled: Boolean,
	val updatedAt: Long,
	val layout: List<HomeRow>,
	val cards: List<HomeRowData>,
	val heroes: List<HeroTitle> = emptyList(),
	/**
	 * Format version; 0 when absent from the serialized form.
	 */
	val version: Int = 0,
)
