package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

object WebRecentsStores {
	/**
	 * Store file "ixtato_web_recents". LibraryRepository reads and writes its scoped lists here.
	 */
	private val webRecentsStoreDelegate = preferencesDataStore("ixtato_web_recents")
	private val Context.webRecentsStore by webRecentsStoreDelegate

	fun getWebRecentsStore2(context: Context) =
        context.webRecentsStore
}
