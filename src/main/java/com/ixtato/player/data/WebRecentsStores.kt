package com.ixtato.player.data

import android.content.Context

object WebRecentsStores {
	/**
	 * Store file "ixtato_web_recents". LibraryRepository reads and writes its scoped lists here.
	 */
	private val webRecentsStoreDelegate = o0.c_2.S("ixtato_web_recents")
	private val Context.webRecentsStore by webRecentsStoreDelegate

	fun getWebRecentsStore2(context: Context) =
        context.webRecentsStore
}
