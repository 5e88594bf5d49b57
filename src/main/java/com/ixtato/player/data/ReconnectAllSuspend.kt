package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.reconnectAll(client: XtreamCatalogRepository) {
	try {
		AppSettings2.connect(client, nuke = true, reset = false)
	} catch (e: Throwable) {
		// The busy flag is cleared on failure as well, then the error is rethrown.
		AppSettings2.busyFlag().value = false
		throw e
	}
	AppSettings2.busyFlag().value = false
	// Skips the first entry; failures of the rest are ignored.
	for (other in AppSettings2.otherClients().drop(1)) {
		runCatching { AppSettings2.connect(other, nuke = true, reset = true) }
	}
}
