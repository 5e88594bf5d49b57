package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope

// Failures of the migration are ignored.
internal suspend fun CoroutineScope.runParentalPinMigration() {
    // The result is discarded, and any exception thrown by the migration stops here.
    runCatching { AppSettings2.settings().migrateLegacyPin() }
}
