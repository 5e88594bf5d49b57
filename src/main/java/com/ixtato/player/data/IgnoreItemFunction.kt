package com.ixtato.player.data

/** Callback that ignores its argument and returns null. */
private object IgnoreItemFunction : (MediaRef) -> Any? {
	/**
	 * Stateless, so the one shared instance serves every caller.
	 */
	override fun invoke(item: MediaRef): Any? { return null }
}
