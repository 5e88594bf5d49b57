package com.ixtato.player.data

import android.content.Context

object LibraryStores {
	/**
	 * Records are joined with the U+001F unit separator character.
	 */
	private const val SEPARATOR = "\u001f"
	const val MAX_SIZE = 20
	private val libStoreDelegate = o0.c_2.S("ixtato_library")
	private val Context.libStore by libStoreDelegate

	fun getLibStore2(context: Context) =
        context.libStore

	/**
	 * An item is valid only with a non-null key that fails D0, plus non-null title, type and url.
	 */
	public fun isValid(item: StreamItem?): Boolean = item != null && item.getKey() != null && !K4.o_2.D0(item.getKey()) && item.getTitle() != null && item.getType() != null && item.getUrl() != null
}
