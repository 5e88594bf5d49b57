/*
 * Holds the ixtato_library preferences store, reached per Context through getLibStore2, along with
 * a size cap of 20 and an item check.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

object LibraryStores {
	private const val SEPARATOR = "\u001f"
	const val MAX_SIZE = 20
	private val libStoreDelegate = preferencesDataStore("ixtato_library")
	private val Context.libStore by libStoreDelegate

	fun getLibStore2(context: Context) =
        context.libStore

	/**
	 * Requires a non-blank key and non-null title, type and url.
	 */
	public fun isValid(item: StreamItem?): Boolean = item != null && item.key != null && !item.key.isBlank() && item.title != null && item.type != null && item.url != null
}
