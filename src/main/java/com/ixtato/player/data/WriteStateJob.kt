/*
 * Writes the given version number into preferences under the service's versionKey.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun MigrationService.writeStateJob(
    info: MutablePreferences,
    version: Int
) {
    info[versionKey] = version
}
