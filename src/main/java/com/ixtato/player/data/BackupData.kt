/*
 * Serializable backup snapshot in which every field has a default, so a payload missing any key
 * still decodes; profiles go through a custom list serializer.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.TolerantListSerializer
import kotlinx.serialization.Serializable

@Serializable
data class BackupData(
    val version: Int = 2,
    @Serializable(with = TolerantListSerializer::class)
    val profiles: List<Profile> = emptyList(),
    val activeId: String? = null,
    val settings: AppSettings3 = AppSettings3(),
    val smb: SmbConfig = SmbConfig(),
    val perProfile: Map<String, ProfileBackup> = emptyMap(),
    val onIds: List<String>? = null,
)
